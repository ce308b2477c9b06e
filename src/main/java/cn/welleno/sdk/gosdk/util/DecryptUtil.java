/*
 * Converts text to and from a zip-compressed form: encrypt deflates the string into a single-entry
 * zip and turns the bytes into a string with ByteUtil, and decrypt reverses those two steps. Both
 * directions return null for null input or when an IOException occurs.
 */
package cn.welleno.sdk.gosdk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class DecryptUtil {

	/**
	 * 解压字节数组为字符串
	 * @param data
	 * @return
	 */
	static final String ByteToString(byte[] data)
	{
		ZipInputStream zis = null;
		ByteArrayOutputStream baos = null;
		ByteArrayInputStream bais = null;
		if(data != null)
		{
			try
			{
				// 明文字节数据
				baos = new ByteArrayOutputStream();
				// 解压数据包
				bais = new ByteArrayInputStream(data);
				zis = new ZipInputStream(bais);
				// Only the first entry is read, which matches the single entry that StringToByte
				// writes.
				zis.getNextEntry();
				byte[] buffer = new byte[1024];
				int offset = -1;
				// An entry of 2500 bytes is copied in reads of at most 1024 bytes, for example
				// 1024, 1024 and 452.
				while ((offset = zis.read(buffer)) != -1)
				{
					baos.write(buffer, 0, offset);
				}

				// The bytes are decoded with the platform default charset, the same one getBytes
				// uses in StringToByte, so a round trip relies on both sides having the same
				// default.
				return baos.toString();
			}
			catch (IOException ioex)
			{
				// A damaged or non-zip input gives null instead of an exception.
				return null;
			}
			finally
			{
				try
				{
					if(zis != null)
					{
						zis.close();
					}
					if(bais != null)
					{
						bais.close();
					}
					if(baos != null)
					{
						baos.close();
					}
				}
				catch (IOException ioex)
				{
				}
			}
		}
		return null;
	}

	/**
	 * 压缩字符串为字节数组
	 * @param data
	 * @return
	 */
	static final byte[] StringToByte(String data)
	{
		ZipOutputStream zos = null;
		ByteArrayOutputStream baos = null;

		if(data != null)
		{
			try
			{
				baos = new ByteArrayOutputStream();

				zos = new ZipOutputStream(baos);
				// The entry name is fixed; ByteToString ignores it and just reads the first entry.
				ZipEntry entry = new ZipEntry("0");
				zos.putNextEntry(entry);
				zos.write(data.getBytes());
				zos.closeEntry();

				// The array is taken after closeEntry has written the entry's compressed data,
				// before close runs in the finally block.
				return baos.toByteArray();

			}
			catch (IOException ioex)
			{
				ioex.printStackTrace();
				return null;
			}
			finally
			{
				try
				{
					if(zos != null)
					{
						zos.close();
					}
					if(baos != null)
					{
						baos.close();
					}
				}
				catch (IOException ioex)
				{
					ioex.printStackTrace();
				}
			}
		}
		return null;
	}  

	/**
	 * 解密编码的字符串（解密）
	 * @param base64code
	 * @return
	 */
	public static final String decrypt(String base64code)
	{
		// Reverses encrypt: the string becomes bytes through ByteUtil, and the bytes are then
		// unzipped.
		return ByteToString(ByteUtil.StringToByte(base64code));
	}

	/**
	 * 加密字符串返回编码后的字符串（加密）
	 * @param text
	 * @return
	 */
	public static final String encrypt(String text)
	{
		// The returned text is the zipped bytes passed through ByteUtil.ByteToString, so it can be
		// restored with decrypt.
		return ByteUtil.ByteToString(StringToByte(text));
	}

}
