package renvovex.formula.interpreter;

import java.io.Serializable;

/**
 * Implements the lexical scanner.
 */
final class Scanner implements Serializable {
    
    /** ASCII End Of Source */
    private static final char EOS = '\u0000';
    
    /** The default StringBuffer size */
    private static final int BUFFER_SIZE = 512;
    
    /** left pointer position */
    private int lPtr;
    /** right pointer position */
    private int rPtr = 0;
    /** auxiliary pointer position */
    private int aPtr;
    
    /** The size of the mathematic expression */
    private int sourceSize = 1;
    
    /** The mathematic expression */
    private StringBuffer source = new StringBuffer(BUFFER_SIZE);
    
    /** SymbolTable to be used */
    private SymbolTable symbolTable;
    
    
    /**
     * Creates a Scanner instance.
     * 
     * @param symbolTable The symbol table to be used.
     */
    protected Scanner(final SymbolTable symbolTable) {
        source.append(EOS);
        this.symbolTable = symbolTable;
    }
    
    
    /** 
     * Sets the mathematic expression.
     * 
     * @param newSource A String with the formula.
     */
    protected final void setSource(final String newSource) {
        rPtr = 0;
        source.setLength(0);
        source.append(newSource).append(EOS);
        sourceSize = source.length();
    }
    
    
    /** 
     * Gets the next mathematic expression element.
     * 
     * @return The next mathematic expression character.
     */
    private final char getChar() {
        char nextChar;
        if (rPtr < sourceSize) {
            nextChar = source.charAt(rPtr);
            rPtr++;
        } else {
            nextChar = EOS;
        }
        return nextChar;
    }
    
    
    /** 
     * Gets the next lexical symbol of the formula.
     * 
     * @return A symbol.
     * 
     * @throws InterpreterException Thrown during lexical analysis.
     */
    protected final Symbol getNextSymbol() throws InterpreterException {
        char ch;
        String lexema;
        Symbol symbol;
        
        aPtr = rPtr - 1;
        do {
            ch = getChar();
        } while (ch == ' ');
        lPtr = rPtr - 1;
        if (Character.isDigit(ch)) {
            do {
                ch = getChar();
            } while (Character.isDigit(ch));
            if (ch == '.') {
                if (Character.isDigit(getChar())) {
                    while (Character.isDigit(getChar())) {}
                    rPtr--;
                } else {
                    Object[] msgObj = {source.substring(lPtr, rPtr - 1),
                                       Integer.toString(lPtr)};
                    throw new InterpreterException("INT-403", msgObj);
                }
            } else {
                rPtr--;
            }
            lexema = source.substring(lPtr, rPtr);
            // NUM
            symbol = new Symbol(lexema, 8, lPtr);
            
        } else if (Character.isLetter(ch) || Character.getType(ch) == Character.CONNECTOR_PUNCTUATION) {
            do {
                ch = getChar();
            } while (Character.isLetterOrDigit(ch) 
                  || Character.getType(ch) == Character.CONNECTOR_PUNCTUATION);
            rPtr--;
            lexema = source.substring(lPtr, rPtr);
            Class symbolClass = symbolTable.getSymbolClass(lexema);
            if (symbolClass == UserFunction.class) {
                // USRFUN
                symbol = new Symbol(lexema, 4, lPtr);
            
            } else if (symbolClass == InternalFunction.class) {
                // INTFUN
                symbol = new Symbol(lexema, 6, lPtr);
            
            } else if (symbolClass == UserVariable.class) {
                // USRVAR
                symbol = new Symbol(lexema, 0, lPtr);
                
            } else {
                // INTVAR
                symbol = new Symbol(lexema, 2, lPtr);
            }
        } else {
            if (ch == '+') {
                symbol = new Symbol("+", 10, lPtr);
            } else if (ch == '*' || ch == '/') {
                symbol = new Symbol(source.substring(lPtr, rPtr), 12, lPtr);
            } else if (ch == '-') {
                // unary minus at the start or after an operator, binary minus otherwise
                if (aPtr < 0) {
                    symbol = new Symbol(source.substring(lPtr, rPtr), 18, lPtr);
                } else {
                    ch = source.charAt(aPtr);
                    if (ch == '+' || ch == '-' || ch == '*' || ch == '/'
                     || ch == '(' || ch == ',' || ch == '<' || ch == '>'
                     || ch == '=' || ch == '{' || ch == '}') {
                        symbol = new Symbol(source.substring(lPtr, rPtr), 18, lPtr);
                    } else {
                      symbol = new Symbol(source.substring(lPtr, rPtr), 10, lPtr);
                    }
                }
            } else if (ch == '<') {
                ch = getChar();
                if (ch != '=' && ch != '>') {
                    rPtr--;
                }
                symbol = new Symbol(source.substring(lPtr, rPtr), 22, lPtr);
            } else if (ch == '>') {
                if (getChar() != '=') {
                    rPtr--;
                }
                symbol = new Symbol(source.substring(lPtr, rPtr), 22, lPtr);
            } else if (ch == '=') {
                symbol = new Symbol("=", 22, lPtr);
            } else if (ch == '(') {
                symbol = new Symbol("(", 14, lPtr);
            } else if (ch == ')') {
                symbol = new Symbol(")", 16, lPtr);
            } else if (ch == ',') {
                symbol = new Symbol(",", 20, lPtr);
            } else if (ch == ':') {
                if (getChar() == '=') {
                    symbol = new Symbol(source.substring(lPtr, rPtr), 24, lPtr);
                } else {
                    Object[] msgObj = {source.substring(lPtr, rPtr - 1),
                                       Integer.toString(lPtr)};
                    throw new InterpreterException("INT-403", msgObj);
                }
            } else if (ch == '{') {
                symbol = new Symbol("{", 26, lPtr);
            } else if (ch == '}') {
                symbol = new Symbol("}", 28, lPtr);
            } else if (ch == ';') {
                symbol = new Symbol(";", 30, lPtr);
            } else if (ch == EOS) {
                symbol = new Symbol("EOS", 32, lPtr);
            } else {
                if (Character.isISOControl(ch)) {
                    Object[] msgObj = {Integer.toString(lPtr)};
                    throw new InterpreterException("INT-401", msgObj);
                } else {
                    Object[] msgObj = {source.substring(lPtr, rPtr),
                                       Integer.toString(lPtr)};
                    throw new InterpreterException("INT-402", msgObj);
                }
            }
        }
        return symbol;
    }
    
}
