/*
 * Measures and trims a cache folder on disk. trimCacheIfOver gets the folder from
 * AdManager.getCacheDir and sizes it recursively with getFolderSize. Once the folder reaches 50
 * MB, it calls trimFolderTo, which deletes the oldest entries first. The other methods delete
 * files by age, test whether a file exists, and convert or format byte counts.
 */
package com.solravo.sdk.util;

import android.content.Context;

import com.solravo.sdk.ads.AdManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CacheUtils {
	
	//缓存目录大小
	private static long maxCacheBytes = (long) 1024 * 1024 * 50;
	//清除后缓存目标大小
	private static long trimTargetBytes = maxCacheBytes - 1024 * 1024 * 40 / 2;
	
	//删除文件夹里面的所有文件 
	public static void deleteFilesIn(File folder) {
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files == null || files.length == 0)
                return;

            // Only plain files directly inside folder are removed; subfolders and their contents
            // stay.
            for (File f : files) {
                if (f.isFile()) {
                    Logger.info("===>delete file : " + f.getName());
                    f.delete();
                }
            }
        }
	}
	
	//文件夹大小
	public static long getFolderSize(File folder) {
		if (folder.isDirectory()) {
			long size = 0;
            File[] files = folder.listFiles();
            
            if (files == null || files.length == 0)
            	return size;
            
            for (File f : files) {
                if (f.isFile()) {
                	size += f.length();
                } else if (f.isDirectory()) {
                	size += getFolderSize(f);
                }
            }
            
            return size;
		}

		// A plain file gives its own length; a path that does not exist gives 0 through
		// File.length.
		return folder.length();
	}
	//删除文件夹中指定天数以前的文件 
    public static void deleteFilesOlderThan(File folder, int days) {
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            long millis = (long) days * 24 * 60 * 60 * 1000; //天数换算为毫秒
            Date date = new Date();
            long deleteDate = date.getTime() - millis; // deleteDate也保存着当前时间状态,这里是根据指定天数来计算日期 
            
            if (files == null || files.length == 0)
            	return;
            
            for (File f : files) {
                if (f.isFile()) {
                    // For days = 7 the cutoff is now minus 604,800,000 ms, and only direct files
                    // modified before that are deleted.
                    if (f.lastModified() < deleteDate) {
                    	Logger.info("===========>删除文件: " + f.getName());
                        f.delete();
                    }
                }
            }
        }
    }
	
	//判断文件是否存在
	public static boolean fileExists(File file) {
		Logger.info("===========>要判断的文件是: " + file);
		if(file.exists()) {
			return true;
		}
		
		return false;
	}
	
	//获取当前时间为月的哪一天
	public static int getDayOfMonth() {
		Date date = new Date();
		// Date.getDate gives a value from 1 to 31 in the default time zone.
		return date.getDate();
	}
	
	//b -> kb
	public static float bytesToKb(long bytes) {
		return bytes / 1024f;
	}
	//kb -> mb
	public static float kbToMb(float kb) {
		return kb / 1024f;
	}
	//b -> mb
	public static float bytesToMb(long bytes) {
		return kbToMb(bytesToKb(bytes));
	}
	//当缓存大小超出规定级别后，按照文件修改时间从旧到新依次删除文件，
	//直到已删除文件的总大小达到size字节
	public static void trimFolderTo(File folder, final long size) {
		if (folder.isDirectory()) {
			File[] files = folder.listFiles();
			List<File> fileList = new ArrayList<File>();
			for (File f : files) {
					fileList.add(f);
			}
			// 按照文件修改时间排序，从旧到新
			Collections.sort(fileList, new Comparator<File>() {
				public int compare(File file, File newFile) {
					if (file.lastModified() > newFile.lastModified()) {
						return 1;
					} else if (file.lastModified() < newFile.lastModified()) {
						return -1;
					} else {
						return 0;
					}
				}
			});
			// 从最旧的文件开始清理，直到已删除的总大小达到指定大小
			int deleteSize = 0;
			// Top-level entries are deleted oldest first, with each length added before its
			// delete. The loop stops as soon as the running total reaches size.
			for (File f : fileList) {
				deleteSize += f.length();
				f.delete();
				if (deleteSize >= size) {
					return;
				}
			}

		}
	}
	
	//缓存清理功能入口，就是判断是否该清理缓存了
	public static  void trimCacheIfOver(Context context) {
		File folder = AdManager.getCacheDir(context);
		
		Logger.info("===>到时间清理缓存了..." + folder.getName());
		
		long curCacheSize = CacheUtils.getFolderSize(folder);
		
		Logger.info("===>文件夹大小: " + curCacheSize);
		
		if (curCacheSize >= maxCacheBytes) {
			// Asks to delete down to about trimTargetBytes. At 60 MB (62,914,560 bytes) it
			// requests 31,457,280 bytes, so the oldest files go until 30 MB is freed.
			CacheUtils.trimFolderTo(folder, curCacheSize - trimTargetBytes);
		}
	}
	
    /**  
     * 转换文件大小  
     */  
    public static String formatSize(long fileSize) {   
        // Sizes strictly above 1024 bytes switch to kb, and above 1024 kb to M, both with two
        // decimals. For example, 1024 gives "1024b", 1536 gives "1.50kb" and 2,097,152 gives
        // "2.00M".
        if (fileSize > 1024) {   
            float fileSizeKb = fileSize / 1024f;   
            if (fileSizeKb > 1024)   
            {   
                float fileSizeMb = fileSizeKb / 1024;   
                DecimalFormat df = new DecimalFormat("##0.00");   
                return df.format(fileSizeMb) + "M";   
            }else{   
                DecimalFormat df = new DecimalFormat("##0.00");   
                return df.format(fileSizeKb) + "kb";   
            }   
        } else {   
            return fileSize + "b";   
        }   
    }   
   
}
