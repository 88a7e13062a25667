package net.pelbetro.maraiptv.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class CharsetDetector {
	
	/**
	 * Detect different charset for input charset list
	 * @param input file
	 * @param charset list
	 */
	public Charset detectCharset(File f, String[] charsets) {
		Charset charset = null;
		
		// file exist check
		if ( !f.exists() ) {
			return null;
		}

		// charset check for each charsets
		for (String charsetName : charsets) {
			charset = detectCharset(f, Charset.forName(charsetName));
			if (charset != null) {
				break;
			}
		}
		
        return charset;
    }

	/**
	 * Compare file charset is equal to input charset
	 * @param input file
	 * @param charset
	 */
    private Charset detectCharset(File f, Charset charset) {
        Charset charSet = null;
        try {
        	BufferedInputStream input = new BufferedInputStream(new FileInputStream(f));
            CharsetDecoder decoder = charset.newDecoder();
            decoder.reset();
            int len = (int)f.length();
            byte[] buffer = new byte[len];
            boolean identify = false;
            while ((input.read(buffer) != -1) && !identify) {
            	identify = identify(buffer, decoder);
			}
            input.close();

            // input data charset is equals to charset
            if (identify) {
            	charSet = charset;
			}
        } catch (Exception e) {
        }

        return charSet;
    }

    /**
     * Compare byte array charset is equal to input charset decoder
     * @param byte array
     * @param charset decoder
     */
    private boolean identify(byte[] bytes, CharsetDecoder decoder) {
        boolean identify = true;
        try {
            decoder.decode(ByteBuffer.wrap(bytes));
        } catch (CharacterCodingException e) {
            identify = false;
        }
        return identify;    
    }  
}
