/*
 * A Function whose value is a caller-supplied FunctionImplementation, with the allowed argument
 * count running from minParms to maxParms.
 */
package renvovex.formula.interpreter;

import java.io.Serializable;

/**
 * Function added by the user; its value is the FunctionImplementation that CodeValuator calls.
 */
final class UserFunction extends Function implements Serializable
{
  protected UserFunction(String name, FunctionImplementation value, int minParms, int maxParms)
  {
    super(name, value, minParms, maxParms);
  }

}
