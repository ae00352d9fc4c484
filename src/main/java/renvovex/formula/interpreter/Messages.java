/*
 * Holds every interpreter error message template in one static map, keyed by identifiers such as
 * "INT-201" and read through getMessage. The map is filled once when the class is initialized.
 * Each numbered placeholder lines up with an entry of the Object array that Parser or Scanner
 * passes to InterpreterException along with the identifier.
 */
package renvovex.formula.interpreter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Protected class that holds the interpreter messages.
 * Should not be instancied.
 * 
 * <br><br>
 * 0&nbsp-&nbspInternal Errors      - INT-0xx
 * <br>
 * 1&nbsp-&nbspSymbol table errors  - INT-1xx
 * <br>
 * 2&nbsp-&nbspSyntatic errors      - INT-2xx
 * <br>
 * 3&nbsp-&nbspSemantic errors      - INT-3xx
 * <br>
 * 4&nbsp-&nbspVocabulary errors    - INT-4xx
 */
abstract class Messages implements Serializable {
    
    /** Messages indexed by message identifier */  
    private static Map msgList;

    static {
        // The map is static, so it is not part of any serialized state, and after this block it is
        // only read.
        msgList = new HashMap();
        // Each text starts with its own key. A new entry should keep that prefix and use the
        // hundreds digit of the group listed in the class comment.
        msgList.put("INT-001","INT-001: O valor do par\u00e2metro `{0}` \u00e9 inv\u00e1lido (`{1}`).");
        msgList.put("INT-101","INT-101: O s\u00edmbolo `{0}` n\u00e3o foi definido como vari\u00e1vel na tabela de s\u00edmbolos.");
        msgList.put("INT-102","INT-102: O s\u00edmbolo `{0}` n\u00e3o foi definido como fun\u00e7\u00e3o na tabela de s\u00edmbolos.");
        msgList.put("INT-103","INT-103: O s\u00edmbolo `{0}` j\u00e1 foi definido na tabela de s\u00edmbolos.");
        msgList.put("INT-104","INT-104: O s\u00edmbolo `{0}` n\u00e3o foi definido na tabela de s\u00edmbolos.");
        msgList.put("INT-105","INT-105: A fun\u00e7\u00e3o interna `{0}` n\u00e3o pode ser removida da tabela de s\u00edmbolos.");
        msgList.put("INT-106","INT-106: O simbolo `{0}` n\u00e3o pode ser removido. Existe(m) `{1}` refer\u00eancia(s) para ele.");
        msgList.put("INT-107","INT-107: O s\u00edmbolo `{0}` n\u00e3o foi definido como refer\u00eancia na tabela de s\u00edmbolos.");
        msgList.put("INT-108","INT-108: O estado atual da tabela de s\u00edmbolos n\u00e3o permite altera\u00e7\u00f5es.");
        msgList.put("INT-109","INT-109: A implementa\u00e7\u00e3o da fun\u00e7\u00e3o interna `{0}` n\u00e3o pode ser alterada.");
        msgList.put("INT-110","INT-110: A Vari\u00e1vel interna `{0}` n\u00e3o pode ser removida da tabela de s\u00edmbolos.");
        // Parser fills these with the lexema found, its position and the expected token name, such
        // as "EOS", "RBRACKET" or "USRVAR|INTVAR".
        msgList.put("INT-201","INT-201: Encontrado o s\u00edmbolo inv\u00e1lido `{0}` na posi\u00e7\u00e3o `{1}` da express\u00e3o. Esperado o token `{2}`.");
        // INT-202 to INT-204 take four arguments: name, position, expected count and found count.
        // For example, a fixed two-argument call given three yields `{2}`=2 and `{3}`=3.
        msgList.put("INT-202","INT-202: N\u00famero de par\u00e2metros inv\u00e1lido na fun\u00e7\u00e3o `{0}` na posi\u00e7\u00e3o `{1}` da express\u00e3o. Esperado(s) `{2}` par\u00e2metro(s). Encontrado(s) `{3}` par\u00e2metro(s).");
        msgList.put("INT-203","INT-203: N\u00famero de par\u00e2metros inv\u00e1lido na fun\u00e7\u00e3o `{0}` na posi\u00e7\u00e3o `{1}` da express\u00e3o. Esperado no m\u00ednimo `{2}` par\u00e2metro(s). Encontrado(s) `{3}` par\u00e2metro(s).");
        msgList.put("INT-204","INT-204: N\u00famero de par\u00e2metros inv\u00e1lido na fun\u00e7\u00e3o `{0}` na posi\u00e7\u00e3o `{1}` da express\u00e3o. Esperado no m\u00e1ximo `{2}` par\u00e2metro(s). Encontrado(s) `{3}` par\u00e2metro(s).");
        // The "select" check raises this one with only three arguments, because it states no
        // expected count.
        msgList.put("INT-205","INT-205: N\u00famero de par\u00e2metros inv\u00e1lido na fun\u00e7\u00e3o `{0}` na posi\u00e7\u00e3o `{1}` da express\u00e3o. Esperado um n\u00famero impar de par\u00e2metros. Encontrado(s) `{2}` par\u00e2metro(s).");
        msgList.put("INT-301","INT-301: Lexema inv\u00e1lido encontrado na \u00e1rvore sint\u00e1tica durante a avalia\u00e7\u00e3o da express\u00e3o.");
        msgList.put("INT-302","INT-302: Token inv\u00e1lido encontrado na \u00e1rvore sint\u00e1tica durante a avalia\u00e7\u00e3o da express\u00e3o.");
        // It takes no arguments.
        msgList.put("INT-303","INT-303: Erro durante a avalia\u00e7\u00e3o da express\u00e3o (NaN/Infinity).");
        msgList.put("INT-304","INT-304: Erro durante a execu\u00e7\u00e3o da fun\u00e7\u00e3o `{0}` (`{1}`).");
        // Scanner uses INT-401 for ISO control characters, giving only the position, and INT-402
        // for any other unknown character, giving the character itself.
        msgList.put("INT-401","INT-401: Encontrado um caracter inv\u00e1lido na posi\u00e7\u00e3o `{0}` da expressao.");
        msgList.put("INT-402","INT-402: Encontrado o caracter inv\u00e1lido `{0}` na posi\u00e7\u00e3o `{1}` da expressao.");
        // Scanner raises this for "12." with no digit after the dot, or for ":" without "=". `{0}`
        // is the text up to but not including the offending character.
        msgList.put("INT-403","INT-403: A cadeia `{0}`, na posi\u00e7\u00e3o `{1}` da express\u00e3o, est\u00e1 incompleta ou mal formada.");
    } 

    /**
     * Gets a message.
     *
     * @param msgID The message identifier.
     *
     * @return The specified message.
     */
    protected static final String getMessage(final String msgID) {
        // An unknown identifier yields null, since HashMap.get returns null for an absent key and
        // the cast accepts null.
        return (String) msgList.get(msgID);
    }
}
