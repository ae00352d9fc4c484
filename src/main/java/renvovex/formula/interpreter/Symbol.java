package renvovex.formula.interpreter;

import java.io.Serializable;

/**
 * Implements a generic symbol.
 * 
 * Attributes
 *   - Lexema: The sumbol.
 *   - Token: The symbol Token
 *   - Position: The start position of the symbol.
 */
final class Symbol implements Serializable {
    
    /** The symbol lexema **/
    private String lexema;
    
    /** The symbol token **/
    private int token;
    
    /** The symbol position **/
    private int position;
    
    
    /**
     * Creates a instance of Symbol
     *
     * @param lexema The lexema.
     * @param token The Token.
     * @param position The position.
     */
    protected Symbol(final String lexema, final int token, final int position) {
        // Position is the zero-based index of the first character in the scanned text. For the end
        // marker the lexema is "EOS" and the position equals the text length.
        this.lexema = lexema;
        this.token = token;
        this.position = position;
    }


    /**
     * Gets the symbol lexema.
     *
     * @return lexema.
     */
    protected final String getLexema() {
        return lexema;
    }
    
    
    /**
     * Gets the symbol Token.
     *
     * @return token.
     */
    protected final int getToken() {
        return token;
    }
    
    
    /**
     * Gets the symbol textual information.
     *
     * @return The symbol textual information.
     */
    public final String toString() {
        return "<"
               + "Lexema = "    + lexema
               + ", Token = "   + Token.toString(token)
               + ", Position = "+ Integer.toString(position)
               + ">";
    }
    
    
    /**
     * Gets the symbol position.
     * 
     * @return Start position of the symbol at the source.
     */
    protected final int getPosition() {
        // The parser reports this value as the error position in INT-2xx messages.
        return this.position;
    }
    
}
