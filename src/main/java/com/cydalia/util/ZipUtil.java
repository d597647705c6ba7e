/*
 * Extracts every entry of a zip file into an output directory, creating the directories each entry
 * needs. unzip walks the entries once: directory entries become folders, and file entries get
 * their parent folders created and are then copied out in chunks. Every target path goes through
 * resolveEntry first, which refuses any entry whose canonical path lands outside the output
 * directory. The first I/O failure stops extraction and is rethrown as a new IOException, and the
 * zip file is closed in every case.
 */
package com.cydalia.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * @ClassName: ZipUtil 
 * @Description: 解压zip格式的文件
 */
public class ZipUtil {
	/**
	 * 解压zip文件
	 * @param zipFileName 被解压的zip文件
	 * @param outputDirectory 解压输出目录
	 * @throws IOException
	 */
	public static void unzip(String zipFileName, String outputDirectory) throws IOException   
    { 
		ZipFile zipFile = null;   
		try   
        {  
            zipFile = new ZipFile(zipFileName);   
            Enumeration e = zipFile.entries();    

                
            ZipEntry zipEntry = null;   
            // The output root is created before any entry, so a top-level file entry always has an
            // existing parent folder.
            File file=new File(outputDirectory);
            file.mkdirs();   
              
            while (e.hasMoreElements())   
            {   
                zipEntry = (ZipEntry) e.nextElement();   
                String zipEntryName = zipEntry.getName(); 
                InputStream in = null;   
                FileOutputStream out = null;   
                try   
                {   
                	if (zipEntry.isDirectory()) 
	                {
	                	String name = zipEntry.getName();
	                	// Directory entry names end with a separator, so the last character is
	                	// dropped, e.g. "docs/" becomes "docs".
	                	name = name.substring(0, name.length()-1);
	                	File f = resolveEntry(outputDirectory, name);
	                	f.mkdirs();//是文件夹就创建对应文件夹  
	                }
                	else { //创建文件所在的上级目录
						// Entry names may use backslash or slash separators, so both are checked,
						// and when both occur both prefixes are created; e.g. "dir\file.txt"
						// creates "dir".
						int pos = zipEntryName.lastIndexOf("\\");
						if (pos != -1) {
							File f = resolveEntry(outputDirectory, zipEntryName.substring(0, pos));
							f.mkdirs();// 创建上级目录
						}
					pos = zipEntryName.lastIndexOf("/");
					if (pos != -1) {
						File f = resolveEntry(outputDirectory, zipEntryName.substring(0, pos));
						f.mkdirs();// 创建上级目录
					}
                    // The path is resolved again for the file itself, so an entry pointing outside
                    // the output directory throws before any output stream is opened.
                    File f = resolveEntry(outputDirectory, zipEntry.getName());   
                    in = zipFile.getInputStream(zipEntry);     
                    out = new FileOutputStream(f);   
                       
                    // The copy writes only the c bytes each read returned, so a shorter final
                    // chunk is written exactly.
                    byte by[] = new byte[1024];   
                    int c;   
                    while ((c = in.read(by)) != -1)   
                    {   
                        out.write(by, 0, c);   
                    }   
                    out.flush();   
                }
                   
                    
                }   
                catch (IOException ex)   
                {   
                    ex.printStackTrace();
                    // One failed entry ends the whole loop; entries already written stay on disk.
                    throw new IOException("解压失败：" + ex.toString());   
                }   
                finally   
                {   
                    if (in != null)   
                    {   
                        in.close();   
                    }   
                    if (out != null)   
                    {   
                        out.close();   
                    }   
                }   
            }   
        } 
        catch (IOException ex)   
        {   
            ex.printStackTrace();
            throw new IOException("解压失败：" + ex.toString());   
        }   
        finally   
        {   
            // A failure while closing is only printed, so it never replaces the exception that
            // ended extraction.
            if (zipFile != null)   
            {   
                try  
                {   
                    zipFile.close();
                }   
                catch (IOException ex)   
                {   
                    ex.printStackTrace();
                }   
            }   
        }   
    }   

	/**
	 * Returns the File for name under outputDirectory after comparing canonical paths; e.g. with
	 * base "/out", "a/b.txt" resolves to "/out/a/b.txt" and is returned, while "../x" resolves to
	 * "/x" and throws.
	 */
	private static File resolveEntry(String outputDirectory, String name) throws IOException {
		String basePath = new File(outputDirectory + File.separator).getCanonicalPath();
		File f = new File(outputDirectory + File.separator + name);
		String path = f.getCanonicalPath();
		// The trailing separator keeps a sibling such as "/out2/x" from matching base "/out"; a
		// base that already ends in one, like "/", is used as it is.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		// An entry that resolves to the base directory itself is accepted.
		if (!path.equals(basePath) && !path.startsWith(prefix)) {
			throw new IOException("压缩包条目路径无效：" + name);
		}
		return f;
	}
}
