/*
 * Reads a text file line by line through a BufferedReader. Callers set the path with setFileName,
 * call openFile, then either loop over hasNextLine and nextLine or call readAllLines, and finish
 * with closeFile; every read method needs openFile to have run first.
 */
package renvovex.util.apoio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Arquivo implements Serializable
{
    static final long serialVersionUID = 1L;

    private File file;

    private String fileName;

    private BufferedReader in;

    private String currentLine;


    public Arquivo() {
        super();

        file = new File("");
        fileName = new String();
    }


    public void openFile() throws Exception
    {
            file = new File(fileName);

            if(file.exists())
                    in = new BufferedReader(new FileReader(fileName));
            else
                    throw new Exception("Arquivo não encontrado");
    }


    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


    /**
     * Based on ready(), so an empty file reports true right after openFile.
     */
    public boolean isEmpty() throws IOException
    {
            return !in.ready();
    }

    /**
     * Each call reads and caches one line, and nextLine only returns that cached line, so calling
     * hasNextLine twice in a row skips a line.
     */
    public boolean hasNextLine() throws IOException
    {
            currentLine = in.readLine();

            if(currentLine == null)
                    return false;
            else
                    return true;
    }

    public String[] readAllLines() throws IOException {
        List lines = new ArrayList();

        while (this.hasNextLine()) {
            lines.add(this.nextLine());
        }

        return (String[])lines.toArray(new String[lines.size()]);
    }

    public String nextLine()
    {
            return currentLine;
    }

    public void closeFile() throws IOException
    {
            in.close();
    }
}
