package com.meltara.wrapper.configure;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Device Type에 따라 Device ID 가져오는 class
 * 
 *
 */
public class ICInstallation_UUID {
	private static final String INSTALLATION = "/INSTALLATION";
	private static String PARENT_PATH = "";
	private static String sID = null;

	/**
	 * Device Type에 따른 Device ID 를 반환한다.
	 * <br>Android -> Random ID(최초 실행시 생성)
	 * 
	 * @param context
	 * @return
	 */
	public synchronized static String getDeviceId(Context context) {
		// sID caches the ID for the life of the process, so the file is read at most once. The
		// method is synchronized so concurrent first calls cannot both create the file.
		if (sID == null) {
			File installation = new File(getParentPath(context), INSTALLATION);
			try {
				// The file is written only when absent, so the same random ID is returned across
				// restarts until the app's private data is removed.
				if (!installation.exists())
					writeInstallationFile(installation);
				sID = readInstallationFile(installation);
			} catch (Exception e) {
				// Any I/O failure surfaces unchecked. sID stays null, so the next call tries
				// again.
				throw new RuntimeException(e);
			}
		}
		return sID;
	}

	/**
	 * 설치 파일에서 읽어들인 ID를 문자열로 변환한다.
	 * 
	 * @param installation
	 * @return
	 * @throws IOException
	 */
	private static String readInstallationFile(File installation)
			throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		// Decodes with the platform default charset. The stored UUID text is plain ASCII, 36
		// characters.
		return new String(bytes);
	}

	/**
	 * Random ID를 생성하고, 문자열로 변환한다.
	 * 
	 * @param installation
	 * @throws IOException
	 */
	private static void writeInstallationFile(File installation)
			throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		try {
			out.write(id.getBytes());
			out.close();
		} catch (IOException e) {
			try {
				out.close();
			} catch (IOException ignored) {
			}
			installation.delete();
			throw e;
		}
	}

	/**
	 * 상위 디렉토리 경로를 반환한다.
	 * 
	 * @param context
	 * @return
	 */
	private static String getParentPath(Context context) {
		// The directory is resolved from the first Context passed in and reused after that.
		if (PARENT_PATH == null || PARENT_PATH.equals("")) {
			PARENT_PATH = context.getDir("images", Context.MODE_PRIVATE)
					.getAbsolutePath();
		}
		return PARENT_PATH;
	}
}
