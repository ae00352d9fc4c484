/*
 * Maps the Scanner's token codes to the names used in messages. The codes are the even numbers 0
 * to 32.
 */
package renvovex.formula.interpreter;

/**
 * Names of the tokens that the Scanner gives and the Parser expects.
 */
abstract class Token
{
  //...Name of the given token.
  protected static final String toString(int token)
  {
    switch (token)
    {
      case 0:  return "USRVAR";
      case 2:  return "INTVAR";
      case 4:  return "USRFUN";
      case 6:  return "INTFUN";
      case 8:  return "NUM";
      case 10: return "ADDOP";
      case 12: return "MULOP";
      case 14: return "LBRACKET";
      case 16: return "RBRACKET";
      case 18: return "MINUSUNARY";
      case 20: return "COMMA";
      case 22: return "RELOP";
      case 24: return "ASSIGNOP";
      case 26: return "BLCKBEGIN";
      case 28: return "BLCKEND";
      case 30: return "SEMICOLON";
      case 32: return "EOS";
      // A code outside the listed ones, such as 1 or 33, is not an error and comes back as its own
      // digits, for example "1".
      default: return Integer.toString(token);
    }
  }

}
