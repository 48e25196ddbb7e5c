/*
 * Computes MD5 digests of strings and files and renders them as lowercase hex. The string path
 * encodes the text, runs it through one shared, lazily created MessageDigest, and formats it with
 * toHexString. The file helpers stream the file in 1 KB chunks into a fresh digest and format the
 * result with BigInteger. Only md5 is public, and it builds its own digest and hex table.
 */
package com.obrario.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 *  ============================
 *  MD5加密
 *  ============================
 * */
public class Md5Util {

	// 信息摘要器
    private static MessageDigest md5Digest;

    // 16进制
    private static final char[] hexChars = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * 得到字符串的MD5
     * @param	string
     *      字符串
     * @return	MD5Hex(str)
     */
    private static String md5HexOfString(String string) throws RuntimeException {
        // A null encoding makes md5BytesWithEncoding fall back to ISO-8859-1.
        return toHexString(md5BytesWithEncoding(string, null));
    }

    /**
     * 得到字符串的MD5
     * @param	string
     *      字符串
     * @param	encoding
     *      字符串编码方式，默认 encoding = ISO-8859-1
     * @return	MD5Hex(str)
     */
    private static String md5HexWithEncoding(String string, String encoding) throws RuntimeException  {
        return toHexString(md5BytesWithEncoding(string, encoding));
    }

    /**
     * 得到字符串的MD5
     * @param	string
     *      字符串
     * @param	encoding
     *      字符串编码方式，默认 encoding = ISO-8859-1
     * @return	md5Digest(bytes)
     * */
    private static byte[] md5BytesWithEncoding(String string, String encoding) throws RuntimeException {
        byte[] bytes;
        try {
            // ISO-8859-1 maps each char to one byte, so characters above U+00FF become '?' and
            // different non-Latin strings can hash alike.
            if (encoding == null) {
                encoding = "ISO-8859-1";
            }
            bytes = string.getBytes(encoding);
        } catch (UnsupportedEncodingException x) {
            // Wraps the checked exception in an unchecked one and keeps its message text.
            throw new RuntimeException(x.toString());
        }
        return md5Digest(bytes);
    }


    /**
     * 得到字节的MD5
     * @param	bytes
     *      字符串的字节
     * @return	digest
     * */
    private static byte[] md5Digest(byte[] bytes) throws RuntimeException {
        byte[] digest;
        // The lock guards the single shared MessageDigest, which is not thread-safe; digest() also
        // resets it for the next caller.
        synchronized(Md5Util.class) {
            if (md5Digest == null) {
                try {
                    md5Digest = MessageDigest.getInstance("MD5");
                } catch (NoSuchAlgorithmException x) {
                    throw new RuntimeException(x.toString());
                }
            }
            digest = md5Digest.digest(bytes);
        }
        return digest;
    }


    /**
     * 字节转换成16进制的字符串
     * @param	bytes
     *      字节
     * @return	16进制字符串
     */
    private static String toHexString(byte[] bytes) {
        int l = bytes.length;
        char[] out = new char[l<<1];
        for (int i = 0 , j = 0; i < l; i++) {
            // Two lowercase hex chars per byte, high nibble first. Byte 0xA5 gives (0xF0 & 0xA5)
            // >>> 4 = 10 → 'a' and 0x0F & 0xA5 = 5 → '5', so the output is always twice the input
            // length.
            out[j++] = hexChars[(0xF0 & bytes[i]) >>> 4];
            out[j++] = hexChars[ 0x0F & bytes[i]       ];
        }
        return new String(out);
    }

    /**
     * 文件转换成MD5
     * @param	filepath
     *      文件路径
     * @return	文件MD5
     */
    private static String fileMd5FromPath(String filepath) throws Exception {
        File f = new File(filepath);
        if (f.exists()){
            InputStream fis = new FileInputStream(f);
            byte[] buffer = new byte[1024];
            int len;
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The loop ends when read returns -1 at end of file.
            while ((len = fis.read(buffer)) > 0) {
                md.update(buffer,0,len);
            }
            byte[] digest = md.digest();
            // BigInteger drops leading zeros, so a digest whose first byte is 0x0F yields 31 hex
            // characters instead of 32, unlike toHexString.
            String fileMD5 =new BigInteger(1,digest).toString(16);
            fis.close();
            return fileMD5;
        }else{
            // A missing path returns an empty string instead of throwing.
            return "";
        }
    }


    /**
     * Same steps and results as fileMd5FromPath.
     */
    private static String fileMd5FromFilename(String filename) throws Exception {
		File f = new File(filename);
		if (f.exists()){
			InputStream fis = new FileInputStream(f);
			byte[] buffer = new byte[1024];
			int len;
			MessageDigest md = MessageDigest.getInstance("MD5");
			while ((len = fis.read(buffer)) > 0) {
				md.update(buffer,0,len);
			}
			byte[] digest = md.digest();
			String fileMD5 =new BigInteger(1,digest).toString(16);
			fis.close();
			return fileMD5;
		}else{
			return "";
		}
	}


    /**
     * 将文件转换成MD5
     * @param	file
     *      文件
     * @return	md5
     * */
    private static String fileMd5(File file)throws Exception{
		// Unlike the path-based helpers, there is no existence check, so a missing file throws
		// FileNotFoundException from the stream constructor.
		InputStream fis = new FileInputStream(file);
		byte[] buffer = new byte[1024];
		int len;
		MessageDigest md = MessageDigest.getInstance("MD5");
		while ((len = fis.read(buffer)) > 0) {
			md.update(buffer,0,len);
		}
		byte[] digest = md.digest();
		String md5 =new BigInteger(1,digest).toString(16);
		fis.close();
		return md5;
	}


    /**
     * 将文件流转换成MD5
     * @param	file
     *      文件
     * @return	md5
     * */
    @SuppressWarnings("unused")
	private static String fileMd5Stream(File file)throws Exception{
		InputStream fis = new FileInputStream(file);
		byte[] buffer = new byte[1024];
		int len;
		MessageDigest md = MessageDigest.getInstance("MD5");
		while ((len = fis.read(buffer)) > 0) {
			md.update(buffer,0,len);
		}
		byte[] digest = md.digest();
		String md5 =new BigInteger(1,digest).toString(16);
		fis.close();
		return md5;
	}



	/**
	 * Description:md5加密
	 * @param	s
     *      需要进行MD5加密的字符串
	 * @return	返回str的MD5校验值
	 * */
	public static String md5(String s){
		char hexDigits[]={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
		try {
			// getBytes() uses the platform default charset, so for non-Latin text the result can
			// differ from the ISO-8859-1 helpers above.
			byte[] btInput = s.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得密文
			byte[] md = mdInst.digest();
			// 把密文转换成十六进制的字符串形式
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (byte byte0 : md) {
				// byte0 is sign-extended to int, but >>> 4 then & 0xf still isolates the high
				// nibble: 0xA5 becomes 0xFFFFFFA5, and >>> 4 & 0xf gives 10.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			// Any failure, including a null s, yields null instead of a hash.
			return null;
		}
	}
}
