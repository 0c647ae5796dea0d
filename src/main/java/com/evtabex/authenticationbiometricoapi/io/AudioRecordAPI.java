package com.evtabex.authenticationbiometricoapi.io;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.evtabex.authenticationbiometricoapi.controllers.AuthenticationVozViewController;
import com.evtabex.base.SuiteApp;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Clase utilerías de almacenamiento
 *
 */
public class AudioRecordAPI {

    /** NOMBRE DEL DIRECTORIO DE LOS ARCHIVOS DE AUDIO */
    private final static String DIRECTORY = "/.AudioRecorder/";

    /** NOMBRE DEL ARCHIVO */
    private final static String FILE_NAME = "/voiceRecorder_";

    /** EXTENSIONES DE LOS ARCHIVOS DE AUDIO */
    private final static String PCM = ".pcm";
    private final static String WAV = ".wav";
    private final static String TXT = ".txt";

    private final static boolean isDeleteFiles = true;

    /**
     * These values must agree with the WAV header written in convertAudioRecordToWAV, which
     * hard-codes 8000 Hz, mono, 16-bit. Changing the rate here without changing the header makes
     * playback speed wrong.
     */
    private static final int SAMPLE_RATE_IN_HZ 	= 8000;
    private static final int BUFFER_SIZE		= 1024;

    /**
     * Crear un objeto AudioRecord
     * @return un objeto AudioRecord
     */
    public static AudioRecord getAudioRecord(){
        // Para definir la configuración de audio correspondiente
        int recordBufferSize = BUFFER_SIZE;

        // The buffer size is given in bytes. 1024 * 2 = 2048 bytes holds 1024 16-bit mono samples,
        // which is one read of BUFFER_SIZE shorts in writePCMAudioDataToFile.
        return new AudioRecord(MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                recordBufferSize * 2);
    }
    
    /**
     * Eliminacion de todos los archivos de audio
     */
    public static void deleteAllFilesAudio(){
        // The flag is a constant true, so this branch always runs.
        if (isDeleteFiles) {
            String rootPath = SuiteApp.appContext.getFilesDir().getAbsolutePath() + DIRECTORY;
            File directory = new File(rootPath);
            if (directory.exists() && directory.isDirectory()) {
                String[] children = directory.list();
                if (children != null) {
                    for (String child : children) {
                        File f = new File(directory, child);
                        f.delete();
                    }
                }
                // The directory can be removed only once it is empty, so the files are deleted
                // first.
                directory.delete();
            }
        }
    }

    /**
     * Convertir el objeto AudioRecord a WAV
     * @param fileName  Nombre del archivo
     */
    private static void convertAudioRecordToWAV(String fileName){
        String pcmPath = getPathForPCM(fileName);
        File file = new File(pcmPath);

        // Without a PCM file no WAV is produced, and getRawWav then returns null.
        if(file.exists()){
            try {
                // Only the length of this array is used, to size the header. For example, one
                // second of audio is 16000 bytes, giving a ChunkSize of 16036.
                byte[] data = new byte[(int)file.length()];
                String wavPath = getPathForWAV(fileName);
                DataOutputStream dos = new DataOutputStream(new FileOutputStream(wavPath));

                // WAVE header
                writeString(dos,"RIFF");                                        // ChunkID
                // 36 is the header bytes after this field other than the data: 4 for "WAVE", 24
                // for the fmt chunk and 8 for the data chunk header.
                writeInt(dos,36 + data.length);                                 // ChunkSize
                writeString(dos,"WAVE");                                        // Format
                writeString(dos,"fmt ");                                        // Subchunk1ID
                writeInt(dos,16);                                               // Subchunk1Size
                writeShort(dos,(short)1);        // AudioFormat
                writeShort(dos,(short)1);                   // NumChannels
                writeInt(dos,8000);                                // SampleRate
                // ByteRate = 8000 samples/s * 1 channel * 2 bytes = 16000. BlockAlign is 1 channel
                // * 2 bytes = 2.
                writeInt(dos,16000);      // ByteRate
                writeShort(dos,(short)(2));     // BlockAlign
                writeShort(dos,(short)16);              // BitsPerSample
                writeString(dos,"data");                                        // Subchunk2ID
                writeInt(dos,data.length);                                      // Subchunk2Size

                short[] shortArray = new short[data.length / 2];
                final int mShortsPerReading = shortArray.length;
                // Convertir dos bytes en un solo short
                ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
                        .get(shortArray);

                ByteBuffer bb = ByteBuffer.allocate(mShortsPerReading * 2);

                for (short s : shortArray) {
                    bb.putShort(s);
                }

                // The raw PCM bytes follow the 44-byte header unchanged. They are already
                // little-endian from short2byte.
                dos.write(fullyReadFileToBytes(file));
                dos.close();

                // The PCM file is removed only after the WAV was written. On an IOException it
                // stays on disk.
                file.delete(); // Elimina el archivo temporal
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Escribe los datos de audio GRABADOS en un archivo
     * @param audioRecord   Objeto que ha sido grabado
     * @param fileName      Nombre del archivo
     */
    public static void writePCMAudioDataToFile(AudioRecord audioRecord,String fileName){
        // Ruta del directorio
        String rootPath = SuiteApp.appContext.getFilesDir().getAbsolutePath() + DIRECTORY;
        File directory  = new File(rootPath);
        if (!directory.exists()) {
            // mkdir creates only the last path level; getFilesDir creates the app's files
            // folder, so it already exists.
            directory.mkdir();
        }

        // Ruta del archivo PCM
        String audioFilePCM = directory.getAbsolutePath() + FILE_NAME + fileName + PCM;

        try {
            FileOutputStream pcm = new FileOutputStream(audioFilePCM);

            short data[] = new short[BUFFER_SIZE];
            byte[]buffer = null;

            // Recording runs until the controller clears the shared static flag. Each pass appends
            // only the samples actually read.
            while (AuthenticationVozViewController.isRecording) {
                int read = audioRecord.read(data, 0, BUFFER_SIZE);
                // posicion de inicio, longitud
                buffer = short2byte(data);
                if (read > 0) {
                    pcm.write(buffer, 0, read * 2);
                }
            }

            pcm.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Convierte el audio grabado a WAV y devuelve su contenido
     * @param fileName Nombre del archivo
     * @return los bytes del archivo .wav
     */
    public static byte[] getData(String fileName){
        convertAudioRecordToWAV(fileName);
        return getRawWav(fileName);
    }

    /**
     * Lee el archivo .wav y elimina los archivos de audio
     * @param fileName Nombre del archivo
     * @return los bytes del archivo .wav, o null si no existe o no se pudo leer
     */
    private static byte[] getRawWav(String fileName){
        byte[] array_wav = null;
        String wavPath = getPathForWAV(fileName);
        File file = new File(wavPath);
        if(file.exists()){
            try {
                array_wav = fullyReadFileToBytes(file);
                // After reading, the WAV and the whole audio directory are removed, so a second
                // call with the same name returns null.
                if(isDeleteFiles) {
                    file.delete();
                    deleteAllFilesAudio();
                }
            }catch (IOException e){
                e.printStackTrace();
            }
        }

        return array_wav;
    }

    /**
     * Escribir Texto de Audio
     * @param audio Audio
     * @param myTextFileName Nombre del archivo
     */
    private static void writeAudio(String audio, String myTextFileName) {
        String textPath = SuiteApp.appContext.getFilesDir().getAbsolutePath() + DIRECTORY + "/" + myTextFileName + TXT;
        File myTxtFile = new File(textPath);
        if(myTxtFile.exists()){
            myTxtFile.delete();
        }
        try {

            BufferedWriter writer = new BufferedWriter(
                    new FileWriter(myTxtFile,true));

            writer.write(audio);
            writer.flush();
            writer.close();
        } catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Convertir un short[] en byte[]
     * @param sData Datos de entrada
     * @return un byte[]
     */
    private static byte[] short2byte(short[] sData) {
        int shortArrsize = sData.length;
        byte[] bytes = new byte[shortArrsize * 2];
        for (int i = 0; i < shortArrsize; i++) {
            // The low byte is written first (little-endian), as WAV expects. For example, 0x1234
            // becomes 0x34, 0x12.
            bytes[i * 2] = (byte) (sData[i] & 0x00FF);
            bytes[(i * 2) + 1] = (byte) (sData[i] >> 8);
            // The input array is zeroed in place, so the caller's read buffer is cleared after
            // conversion.
            sData[i] = 0;
        }
        return bytes;
    }

    /**
     * Escriba un int en texto
     * @param output dirección de destino
     * @param value Valor
     * @throws IOException excepción
     */
    private static void writeInt( final DataOutputStream output, final int value ) throws IOException {
        // DataOutputStream.write(int) writes only the low 8 bits, so this gives little-endian
        // order. DataOutputStream.writeInt would be big-endian. For example, 16000 (0x3E80) is
        // written as 80 3E 00 00.
        output.write( value >> 0 );
        output.write( value >> 8 );
        output.write( value >> 16 );
        output.write( value >> 24 );
    }

    /**
     * Escribe un short al texto
     * @param output Dirección de destino
     * @param valueshort Valorshort
     * @throws IOException Excepción
     */
    private static void writeShort( final DataOutputStream output, final short valueshort) throws IOException {
        // This is two bytes, low byte first, for 16-bit header fields.
        output.write( valueshort >> 0 );
        output.write( valueshort >> 8 );
    }

    /**
     * Escribe una cadena al texto
     * @param output Dirección de destino
     * @param value Valor
     * @throws IOException Excepción
     */
    private static void writeString( final DataOutputStream output, final String value ) throws IOException {
        for ( int i = 0; i < value.length(); i++ ) {
            // Only the low byte of each char is written, so only ASCII tags such as "RIFF" come
            // out correctly.
            output.write( value.charAt( i ) );
        }
    }

    /**
     * Leer archivo por byte
     * @param pathname File
     * @return un byte[]
     * @throws IOException Excepción
     */
    private static byte[] fullyReadFileToBytes(File pathname) throws IOException {
        int size = (int) pathname.length();
        byte[] bytes = new byte[size];
        byte[] tmpBuff = new byte[size];
        FileInputStream fis= new FileInputStream(pathname);
        try {
            // A single read may return fewer bytes than asked. The loop fills the rest, copying
            // each chunk at offset size - remain.
            int read = fis.read(bytes, 0, size);
            if (read < size) {
                int remain = size - read;
                while (remain > 0) {
                    read = fis.read(tmpBuff, 0, remain);
                    System.arraycopy(tmpBuff, 0, bytes, size - remain, read);
                    remain -= read;
                }
            }
        }  catch (IOException e){
            e.printStackTrace();
        } finally {
            fis.close();
        }

        return bytes;
    }

    /**
     * Obtener ruta .pcm
     * @param fileName Nombre del archivo
     * @return ruta .pcm
     */
    private static String getPathForPCM(String fileName){
        return SuiteApp.appContext.getFilesDir().getAbsolutePath() + DIRECTORY + FILE_NAME + fileName + PCM;
    }

    /**
     * Obtener ruta .wav
     * @param fileName Nombre del archivo
     * @return ruta .wav
     */
    private static String getPathForWAV(String fileName){
        return SuiteApp.appContext.getFilesDir().getAbsolutePath() + DIRECTORY + FILE_NAME + fileName + WAV;
    }

    /**
     * Devuelve la fecha actual
     * @return Fecha
     */
    public static String getCurrentDate(){
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-HH-mm-ss", Locale.getDefault());
        // The zone is fixed at GMT-4, so the result does not depend on the device zone. The format
        // has no year.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT-4"));
        return formatter.format(date);
    }
}
