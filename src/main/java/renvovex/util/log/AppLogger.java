/*
 * Wraps a log4j Logger that appends lines to the named file in the layout "%d %-5p %m%n": date,
 * level padded to five characters, then the message.
 */
package renvovex.util.log;

import java.io.IOException;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Logger responsável por registrar um log em arquivo.
 */
public class AppLogger {

    private Logger logFile;

    /**
     * Construtor
     * @param nomeArquivo nome do arquivo onde o log é registrado
     * @throws IOException se o arquivo não puder ser aberto
     */
    public AppLogger(String nomeArquivo) throws IOException {
        // log4j caches loggers by name, so a second AppLogger for the same file gets this same
        // logger and adds one more appender to it.
        logFile = Logger.getLogger(AppLogger.class.getName() + "." + nomeArquivo);
        logFile.addAppender(new FileAppender(new PatternLayout("%d %-5p %m%n"), nomeArquivo));
    }

    /**
     * Obtém o logger que registra no arquivo.
     * @return logger do arquivo
     */
    public Logger getLogFile() {
        return logFile;
    }
}
