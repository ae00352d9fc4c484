/*
 * A checked exception whose text is looked up by message ID through Messages.getMessage and, when
 * arguments are given, filled in by MessageFormat; e.g. arguments {"2", "-1"} replace any {0} and
 * {1} in the text. The ID is kept, so callers can branch on getMsgID instead of on the formatted
 * text.
 */
package renvovex.formula.interpreter;

import java.io.Serializable;
import java.text.MessageFormat;

public final class InterpreterException extends Exception implements Serializable
{
  private String msgID;
 
  protected InterpreterException(String msgID)
  {
    super(Messages.getMessage(msgID));
    this.msgID = msgID;
  }

  protected InterpreterException(String msgID, Object[] args)
  {
    super(MessageFormat.format(Messages.getMessage(msgID), args));
    this.msgID = msgID;
  }

  //...Get the error message ID.
  public final String getMsgID()
  {
    return msgID;
  }

  //...Output some information about this class.
  private final void trace(Object obj)
  {
    Trace.out("Error: " + obj, 8L);
  }

}
