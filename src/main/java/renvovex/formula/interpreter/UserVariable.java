/*
 * A Variable created through the symbol table; it only passes name and value up.
 */
package renvovex.formula.interpreter;

import java.io.Serializable;

/**
 * Variable added by the user; its value is a Double.
 */
final class UserVariable extends Variable implements Serializable
{
  protected UserVariable(String name, Object value)
  {
    super(name, value);
  }
  
}
