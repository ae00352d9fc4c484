/*
 * The Variable type adds nothing to ExtendedSymbol, which holds the name and value.
 */
package renvovex.formula.interpreter;

import java.io.Serializable;

/**
 * Base of the variables; the table and the valuator test symbols against it.
 */
abstract class Variable extends ExtendedSymbol implements Serializable
{
  protected Variable(String name, Object value)
  {
    super(name, value);
  }

}
