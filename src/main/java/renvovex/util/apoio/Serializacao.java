/*
 * Converts objects to and from byte arrays with standard Java serialization, entirely in memory.
 * serializar and deserializar are inverse static helpers: the bytes from one are what the other
 * reads, and a null argument to either gives null back.
 */
package renvovex.util.apoio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Classe para serialização e de-serialização de objetos.
 */
public abstract class Serializacao {

    /**
     * Serializa um objeto e retorna o objeto serializado em bytes.
     * @param object
     * @return byte[]
     * @throws java.lang.Exception
     */
    public static byte[] serializar(Object object) throws Exception {
        ByteArrayOutputStream byteArrayOutput = null;
        ObjectOutputStream objectOutput = null;
        byte[] retorno = null;

        try{
            if (object!=null){
                byteArrayOutput = new ByteArrayOutputStream();
                objectOutput = new ObjectOutputStream(byteArrayOutput);
                objectOutput.writeObject(object);
                // Closing before toByteArray flushes the buffered data, so the array holds the
                // complete stream.
                objectOutput.close();
                retorno = byteArrayOutput.toByteArray();
            }
        }catch(EOFException e){
            // ok
        }
        return retorno;
    }

    /**
     * De-serializa o objeto serializado em bytes e retorna o objeto de-serializado.
     * @param serialObj
     * @return Object
     * @throws java.lang.Exception
     */
    public static Object deserializar(byte[] serialObj) throws Exception {
        ByteArrayInputStream byteArrayInput = null;
        ObjectInputStream objectInput = null;
        Object retorno = null;

        // A truncated array raises EOFException, which is caught so the result is null; other
        // failures, such as an unknown class, still propagate.
        try{
            if (serialObj!=null){
                byteArrayInput = new ByteArrayInputStream(serialObj);
                objectInput = new ObjectInputStream(byteArrayInput);
                retorno = objectInput.readObject();
                objectInput.close();
            }
        }catch(EOFException e){
            // ok
        }
        return retorno;
    }
}
