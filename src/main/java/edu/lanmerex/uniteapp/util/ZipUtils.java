/*
 * Packs a list of files into one zip and unpacks a zip into a folder, copying through a 2048-byte
 * buffer in both directions. Unpacking resolves each entry through entryPath, which rejects names
 * that escape the target folder, and creates directories through createFolder before writing. Both
 * public methods print and rethrow any failure, and close their streams in finally blocks.
 */
package edu.lanmerex.uniteapp.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils { 
	private static final int BUFFER = 2048;

	/**
	 * 压缩文件
	 * @param resFileList
	 *            要压缩的文件
	 * @param zipFileName
	 *            压缩后的文件
	 * @throws IOException 某个文件缺失或读不了时，压缩中止，压缩文件不完整
	 */
	public static void zipFiles(List<String> resFileList, String zipFileName) throws IOException {
		ZipOutputStream zipout = null;
		BufferedInputStream original = null;
		try {
			zipout = new ZipOutputStream(new BufferedOutputStream(
					new FileOutputStream(zipFileName)));
			byte[] data = new byte[BUFFER];
			// Each file is stored under its base name only, so folders are flattened. Two files
			// with the same name make putNextEntry throw a ZipException for the duplicate entry.
			for (String fileName : resFileList) {

				File file = new File(fileName);
				FileInputStream fi = new FileInputStream(fileName);
				original = new BufferedInputStream(fi, BUFFER);
				ZipEntry entry = new ZipEntry(file.getName());
				zipout.putNextEntry(entry);
				int count;
				while ((count = original.read(data, 0, BUFFER)) != -1) {
					zipout.write(data, 0, count);
				}
				// Each input is closed after its copy; the finally block closes whichever input
				// was opened last, which covers a failure mid-copy.
				original.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (zipout != null) {
					zipout.close();
				}
				if(original != null)
				{
					original.close();
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 功能：解压缩
	 * @param zipFileNameNeedUnpack
	 * 需要解压的文件名字
	 * @param destFilePath
	 * 文件保存路径
	 * @return
	 * 解压后的文件list
	 */
	public static List<String> unpackZipFile(String zipFileNameNeedUnpack,
			String destFilePath) throws Exception {
		List<String> lstFileName = new ArrayList<String>();
		// 缓冲区
		byte[] buffer = new byte[BUFFER];
		
		ZipInputStream zipinputstream = null;
		ZipEntry zipentry;
		FileOutputStream fileoutputstream = null;
		try {
			zipinputstream = new ZipInputStream(
					new FileInputStream(zipFileNameNeedUnpack));
			zipentry = zipinputstream.getNextEntry();

			while (zipentry != null) {
				// 条目名称
				String szName = zipentry.getName();
				// Names ending in "/" are directory entries: they are created and add nothing to
				// the returned list.
				if (szName.endsWith("/")) {
					szName=ZipUtils.entryPath(destFilePath, szName);
					ZipUtils.createFolder(szName);// 建立目录
				} else {
					// The list records the entry name as stored in the zip, e.g. "a/b.txt", not
					// the full output path.
					lstFileName.add(zipentry.getName());
					// 获取文件的输出流
					String outPath = ZipUtils.entryPath(destFilePath, zipentry.getName());
					// Parent folders are created first, since entries for them may come later in
					// the zip or be absent.
					File parent = new File(outPath).getParentFile();
					if (parent != null) {
						ZipUtils.createFolder(parent.getPath());
					}
					fileoutputstream = new FileOutputStream(outPath);
					int n;
					// 读取（字节）字节到缓冲区
					while ((n = zipinputstream.read(buffer, 0, BUFFER)) != -1) {
						// 从缓冲区（0）位置写入（字节）字节
						fileoutputstream.write(buffer, 0, n);
					}
					zipinputstream.closeEntry();
					fileoutputstream.flush();
					fileoutputstream.close();
				}
				zipentry = zipinputstream.getNextEntry();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (zipinputstream != null) {
				zipinputstream.close();
			}
			if(fileoutputstream!=null){
				fileoutputstream.close();
			}
		}
		return lstFileName;
	}

	/**
	 * Joins by plain concatenation, so destFilePath must end with a separator, e.g. "/sdcard/out/"
	 * + "a/b.txt". An entry such as "../x" resolves outside the base and throws IOException. In
	 * unpackZipFile that catch logs it, stops the unpack and passes it to the caller.
	 */
	private static String entryPath(String destFilePath, String entryName)
			throws IOException {
		File base = new File(destFilePath.length() == 0 ? "." : destFilePath)
				.getCanonicalFile();
		String basePath = base.getPath();
		// The trailing separator keeps the prefix test exact: with a base of "/sdcard/out/", a
		// target of "/sdcard/outer/x" does not match.
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		String targetPath = new File(destFilePath + entryName)
				.getCanonicalPath();
		if (!targetPath.startsWith(basePath)) {
			throw new IOException("Entry is outside of the target dir: "
					+ entryName);
		}
		// The canonical path is used only for the test; the caller gets the plain concatenation.
		return destFilePath + entryName;
	}

	/**
	 * 建立文件夹
	 * @param szName
	 * @return: boolean
	 */
	public static boolean createFolder(String szName) {
		boolean bReval = false;
		File folder = new File(szName);
		// Both branches return true; mkdirs also creates any missing parents.
		if (folder.exists() && folder.isDirectory()) {
			bReval = true;
		} else {
			folder.mkdirs();
			bReval = true;
		}
		return bReval;
	}
}
