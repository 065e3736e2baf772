/*
 * Moves bytes between the game and storage: private .dat files in the app's file area, and raw
 * resources looked up by name through ImageIdMap. Writes take three steps: beginWrite stores a
 * file name and byte offset in static fields and returns a stream over a fresh in-memory buffer,
 * the caller writes into it, and flushBuffer splices the buffered bytes into the file at that
 * offset. Because the pending write lives in shared static state, one write at a time can be in
 * progress. Every method catches its exceptions; readers return null instead.
 */
package jp.ralrerel.yushat1;

import android.content.res.Resources;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

abstract class DataStore 
{
	private static String fileName;
	private static int headerLength;
	private static ByteArrayOutputStream buffer;
	
	/**
	 * Reads up to 1 MiB of the current file, then rewrites it as the old first headerLength bytes,
	 * then the buffered bytes, then any old bytes past headerLength plus the buffer length.
	 * Example: a 100-byte file, offset 10 and 20 buffered bytes give old bytes 0-9, the new 20
	 * bytes, then old bytes 30-99, so the file keeps its length. Needs beginWrite first, since
	 * buffer is set there.
	 */
	public static void flushBuffer() {
        try {
            final int BUFFER_SIZE = 0x100000;
            byte[] b1 = new byte[BUFFER_SIZE];
            byte[] b2 = buffer.toByteArray();
            int chunkSize = headerLength + b2.length;
            String fileName = DataStore.fileName + ".dat";
            FileInputStream fis = AppHolder.appContext.openFileInput(fileName);
            int bytesRead = fis.read(b1, 0, BUFFER_SIZE);
            fis.close();
            FileOutputStream fos = AppHolder.appContext.openFileOutput(fileName, 0);
            if (headerLength > 0) {
                fos.write(b1, 0, headerLength);
            }
            fos.write(b2);
            if (chunkSize < bytesRead) {
                int srcPos = chunkSize;
                int destPos = 0;
                // Shifts the tail after the overwritten span to the front of b1 so it can go out
                // in one write call.
                for (int i = chunkSize; i < bytesRead; ++i) {
                	b1[destPos] = b1[srcPos++];
                	++destPos;
                }
                fos.write(b1, 0, bytesRead - chunkSize);
            }
            fos.close();
        }
        catch (Exception ex) {
        }
	}
	
	/**
	 * Creates the file with size zero bytes only when opening it throws FileNotFoundException; an
	 * existing file is left as it is.
	 */
	public static void createDataFile(String fileName, int size) {
        fileName += ".dat";
        try {
            FileInputStream inStream;
            try {
                inStream = AppHolder.appContext.openFileInput(fileName);
                inStream.close();
            }
            catch (FileNotFoundException e) {
                FileOutputStream fos = AppHolder.appContext.openFileOutput(fileName, 0);
                byte[] bytes = new byte[size];
                for (int i = 0; i < size; ++i) {
                    bytes[i] = 0;
                }
                fos.write(bytes, 0, size);
                fos.close();
            }
        }
        catch (Exception ex) {
        }
    }	
	
	/**
	 * Returns a DataInputStream over a raw resource, or null when any step throws.
	 */
	public static DataInputStream openRawDataStream(String fileName) {
        try {
            // Prefers a name with each dot replaced by "-i2x.", e.g. "title.png" becomes
            // "title-i2x.png"; if that resolves (not -1) hasTransparency is set true, otherwise
            // the plain name is used and it is set false.
            String hiresImage = fileName.replaceAll("\\.", "-i2x\\.");
            int index = ImageIdMap.resolveId(hiresImage);
            if(index != -1)
                ImageLoader.hasTransparency = true;
            else {
                index = ImageIdMap.resolveId(fileName);
                ImageLoader.hasTransparency = false;
            }
            Resources resources = AppHolder.appContext.getResources();
            InputStream inStream = resources.openRawResource(index);
            return new DataInputStream(inStream);
        }
        catch(Exception ex){
            return null;
        }
    }	

	/**
	 * Reads up to 1 MiB from offset into a 1 MiB array and returns a stream over the whole array,
	 * so reads past the file's data see zero bytes instead of end of stream.
	 */
	public static DataInputStream readDataFile(String fileName, int offset) {
        try {
            byte[] b = new byte[0x100000];
            fileName += ".dat";
            FileInputStream fis = AppHolder.appContext.openFileInput(fileName);
            if (offset != 0) {
                fis.skip(offset);
            }
            fis.read(b, 0, 0x100000);
            fis.close();
            return new DataInputStream(new ByteArrayInputStream(b));
        }
        catch (Exception ex) {
            return null;
        }
    }
	
	/**
	 * Starts a buffered write; offset becomes the leading span flushBuffer keeps untouched.
	 * Calling it again drops any unflushed buffer.
	 */
	public static DataOutputStream beginWrite(String fileName, int offset) {
        DataStore.fileName = fileName;
        DataStore.headerLength = offset;
        buffer = new ByteArrayOutputStream();
        return new DataOutputStream((OutputStream)buffer);
    }	
	
	/**
	 * Same resource lookup and hasTransparency side effect as openRawDataStream, returning the
	 * plain stream.
	 */
	public static InputStream openRawStream(String fileName) {
		try {
            String hiresImage = fileName.replaceAll("\\.", "-i2x\\.");
            int index = ImageIdMap.resolveId(hiresImage);
            if (index != -1) {
                ImageLoader.hasTransparency = true;
            }
            else {
                index = ImageIdMap.resolveId(fileName);
                ImageLoader.hasTransparency = false;
            }
            Resources resources = AppHolder.appContext.getResources();
            return resources.openRawResource(index);
        }
        catch (Exception e) {
            return null;
        }
	}
}
