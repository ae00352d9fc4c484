/*
 * A symbol that adds an allowed parameter range; the single-count constructor sets the minimum and
 * maximum to the same number.
 */
package renvovex.formula.interpreter;

import java.io.Serializable;

abstract class Function extends ExtendedSymbol implements Serializable
{
  private int minParms;
  private int maxParms; 

  protected Function(String name, Object value, int minParms, int maxParms)
  {
    super(name, value);
    this.minParms = minParms;
    this.maxParms = maxParms;
  }

  protected Function(String name, Object value, int numParms)
  {
    super(name, value);
    this.minParms = numParms;
    this.maxParms = numParms;
  }

  protected final int getMaxParms()
  {
    return this.maxParms;
  }

  protected final int getMinParms()
  {
    return this.minParms;
  }

}
