/*
 * A variable subclass that adds no state or behaviour to Variable.
 */
package renvovex.formula.interpreter;

import java.io.Serializable;

final class InternalVariable extends Variable implements Serializable
{
  protected InternalVariable(String name, Object value)
  {
    super(name, value);
  }
  
}
