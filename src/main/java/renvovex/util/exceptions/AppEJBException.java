/*
 * Wraps EJB failures with a system identifier and, only while the class-wide switch is on and a
 * logger is given, logs each exception at construction time. The static helpers pull a business
 * message out of any exception text. getMessage finds the first colon-separated segment that
 * starts with a key of three uppercase letters and four digits, such as ERP0008. isMensagemNegocio
 * and obtemKeyErro then read that result. When no key with a number from 1 to 9999 is found, the
 * raw message comes back instead.
 */
package renvovex.util.exceptions;

import renvovex.util.log.AppLogger;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Exceção para EJB
 *
 * 
 */
public class AppEJBException extends EJBException implements
        Serializable {

    /**
     * Fixed serialization version of this exception class.
     */
    static final long serialVersionUID = 1L;

    private AppLogger logger;
    /**
     * Shared by every instance and read only inside the constructors, so changing it affects only
     * exceptions created afterwards.
     */
    private static boolean ativaLog = false;
    /**
     * Holds the system id given to a constructor and is used as the log prefix; stays empty for
     * the no-argument constructor.
     */
    private String sistemaErro = "";

    /**
     * Construtor
     *
     * 
     */
    public AppEJBException() {
    }

    /**
     * Construtor
     * @param logger logger responsável por registrar um log em arquivo para a exception
     * @param idSistemaErro id do sistema onde ocorreu o erro
     * @param erro Mensagem de erro
     */
    public AppEJBException(AppLogger logger, String idSistemaErro, String erro) {
        super(erro);
        sistemaErro = idSistemaErro;

        // Logging needs both a non-null logger and the global switch; passing this logs the stack
        // trace captured where the exception was built.
        if (logger != null && ativaLog) {
            // For example, "SIS" and "Falha" give "SIS -  Falha", with two spaces after the dash.
            String msgErro = sistemaErro + " -  " + erro;
            logger.getLogFile().error(msgErro, this);
        }
    }

    /**
     * Construtor
     * @param logger logger responsável por registrar um log em arquivo para a exception
     * @param idSistemaErro id do sistema onde ocorreu o erro
     * @param erro Mensagem de erro
     * @param ee Exceção Original
     */
    public AppEJBException(AppLogger logger, String idSistemaErro, String erro, Exception ee) {
        super(erro, ee);
        sistemaErro = idSistemaErro;

        if (logger != null && ativaLog) {
            String msgErro = sistemaErro + " -  " + erro;
            logger.getLogFile().error(msgErro, this);
        }
    }

    /**
     * Construtor
     * @param logger logger responsável por registrar um log em arquivo para a exception
     * @param idSistemaErro id do sistema onde ocorreu o erro
     * @param ee Exceção Original
     */
    public AppEJBException(AppLogger logger, String idSistemaErro, Exception ee) {
        super(ee.getMessage());
        // Copies the cause's stack trace onto this exception, so the trace shows where ee was
        // thrown; ee is not set as the cause.
        setStackTrace(ee.getStackTrace());
        sistemaErro = idSistemaErro;

        if (logger != null && ativaLog) {
            // Logs only the cause's message, without the system id prefix.
            logger.getLogFile().error(ee.getMessage(), this);
        }
    }

    /**
     * Método responsável por ativar ou não o registro de log das exceções
     * @param flag se true ativa o log, se false não ativa na geração de um novo AppEJBException.
     */
    public static void setAtivaLog(boolean flag) {
        ativaLog = flag;
    }

    /**
     * Método responsável por informar de a exceção deve ou não ser registrada.
     * @return indic se true ativa o log, se false não ativa na geração de um novo AppEJBException.
     */
    public static boolean getAtivaLog() {
        return ativaLog;
    }

    /**
     * Método responsável por verificar se a msg de erro de uma exceção é uma mensagem de negócio
     * @param ee Exceção para ser analizada;
     * @return se true signifca que é uma msg de negócio<br>
     *         se falso significa que é uma msg original
     */
    public static boolean isMensagemNegocio(Exception ee) {
        String msg = AppEJBException.getMessage(ee);
        try {
            // Reads indexes 3 to 6, the digits of a key like ERP0008; a null or shorter message
            // throws here and ends up as false.
            String nroErro = msg.substring(3, 7);
            int nr = Integer.parseInt(nroErro);
            if (nr > 0 && nr <= 9999) {
                return true;
            }
        } catch (Exception eee) {
            return false;
        }
        return false;
    }

    /**
     * Método responsável por retorna o código erro sistemico da exceção
     * @param ee Exceção 
     * @return keyErro Chave do erro da exceção (Ex ERP0008)
     */
    public static String obtemKeyErro(Exception ee) {
        String msg = AppEJBException.getMessage(ee);
        // Returns the first seven characters of the extracted message, e.g. "ERP0008".
        return msg.substring(0, 7);
    }

    /**
     * Método responsável por obter a mensagem de um erro
     * @param ee Exceção
     * @return msg Mensagem de erro direcionada ao usuário
     */
    public static String getMessage(Exception ee) {
        String msg = "";
        // recuperar a mensagem de negocio - se houver
        String[] msgs = ee.getMessage() == null ? new String[0] : ee.getMessage().split(":");
        String msgaux = "";
        for (int i = 0; i < msgs.length; i++) {
            msgaux = msgs[i].trim();
            // Takes the first trimmed segment whose first seven characters are three uppercase
            // ASCII letters followed by four digits.
            if (msgaux.length() >= 7 && msgaux.substring(0, 7).matches("[A-Z]{3}[0-9]{4}")) {
                msg = msgaux;

                // Keeps only the text before the first semicolon, then before the first carriage
                // return, so the example above becomes "ERP0008 Cliente inválido".
                String[] listamsg = msg.split(";");
                msg = listamsg[0];
                listamsg = msg.split("\r");
                msg = listamsg[0];

                break;
            }
        }

        // verifica se a mensagem é de negocio
        String nroErro = "";
        if (msg.length() >= 7) {
            nroErro = msg.substring(3, 7);
        }
        boolean msgNegocio = false;
        try {
            // An empty string fails to parse and "0000" gives zero; both leave msgNegocio false.
            int nr = Integer.parseInt(nroErro);
            if (nr > 0 && nr <= 9999) {
                msgNegocio = true;
            }
        } catch (Exception eee) {
            msgNegocio = false;
        }
        if (!msgNegocio) {
            // Falls back to the raw message, which is null when ee had no message.
            msg = ee.getMessage();
        }

        return msg;
    }

    public static void main(String[] args) {
    }
}
