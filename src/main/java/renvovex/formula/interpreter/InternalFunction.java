/*
 * A built-in function whose symbol value is always null; the evaluator dispatches these by name.
 */
package renvovex.formula.interpreter;

import java.io.Serializable;

final class InternalFunction extends Function implements Serializable
{
  protected InternalFunction(String name, int minParms, int maxParms)
  {
    super(name, null, minParms, maxParms);
  }

  protected InternalFunction(String name, int parms)
  {
    super(name, null, parms);
  }

}
