package com.gallenex.ftpclient.ftp.clientele;

import com.gallenex.ftpclient.ftp.FtpException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;

/**
 * Provides functionality for listing of files and directories.
 * <ul><li>list(String), list(), listFiles(String), listFiles()</li>
 * <li>Also provides for listing by filters:</li>
 * <li>list(String, String), list(String, String, String)</li>
 * </ul>
 */
public class FtpClient3 extends FtpClient2{
	
	protected FtpClient3(String logFile, String errorLog) {
		super(logFile, errorLog);
	}
	
	
	/**
	 * List all the directories in current remote working directory.
	 * @return
	 * @throws FtpException 
	 */
	public List<FTPFile> listDirectories() throws FtpException {
		String remoteDir = getRemoteDir();
		return listDirectories(remoteDir);
	}
	
	
	/**
	 * List all the directories in specified remote directory.
	 * @param pathname
	 * @return
	 * @throws FtpException 
	 */
	public List<FTPFile> listDirectories(String pathname) throws FtpException {
		List<FTPFile> dirs = new ArrayList<FTPFile>();
		for(FTPFile ftpFile : list(pathname)) {
			if(ftpFile.isDirectory()) dirs.add(ftpFile);
		}
		
		return dirs;
	}
	
	
	/**
	 * List all the files in current remote directory.
	 * @return
	 * @throws FtpException 
	 */
	public List<FTPFile> listFiles() throws FtpException {
		String remoteDir = getRemoteDir();
		return listFiles(remoteDir);
	}
	
	
	/**
	 * List all the files in specified remote directory.
	 * @param pathname
	 * @return
	 * @throws FtpException 
	 */
	public List<FTPFile> listFiles(String pathname) throws FtpException {
		List<FTPFile> files = new ArrayList<FTPFile>();
		for(FTPFile ftpFile : list(pathname)) {
			if(ftpFile.isFile()) files.add(ftpFile);
		}
		
		return files;
	}
	
	
	/**
	 * List all the entries in current remote directory.
	 * @return
	 * @throws FtpException 
	 */
	public List<FTPFile> list() throws FtpException {
		String remoteDir = getRemoteDir();
		return list(remoteDir);
	}
	
	
	/**
	 * List all the entries in specified remote directory.
	 * @param pathname
	 * @return
	 * @throws FtpException 
	 */
	public List<FTPFile> list(String pathname) throws FtpException {
		return list(pathname, new FTPFileFilter() {
			@Override
			public boolean accept(FTPFile file) {
				return true;
			}
		});
	}
	
	
	/**
	 * List all the files in current remote directory that meets the requirement specified by the prefix and suffix parameters.
	 * @param prefix
	 * @param suffix
	 * @return
	 * @throws FtpException 
	 */
	public List<FTPFile> list(String prefix, String suffix) throws FtpException {
		String remoteDir = getRemoteDir();
		return list(remoteDir, prefix, suffix);
	}

	
	/**
	 * List all the files in specified remote directory that meets the requirement specified by the prefix and suffix parameters.
	 * @param pathname
	 * @param prefix
	 * @param suffix
	 * @return
	 * @throws FtpException 
	 */
	public List<FTPFile> list(String pathname, String prefix, String suffix) throws FtpException {
		final String p = prefix==null ? "" : prefix;
		final String s = suffix==null ? "" : suffix;
		
		FTPFileFilter ftpFileFilter = new FTPFileFilter() {
			@Override
			public boolean accept(FTPFile file) {
				if(file.getName().startsWith(p) && file.getName().endsWith(s)) 
					return true;
				else 
					return false;
			}
		};
		
		return list(pathname, ftpFileFilter);
	}


	/**
	 * Method to retrieve one single file specified by name from the current remote directory.
	 * @param pathname
	 * @return
	 * @throws FtpException
	 */
	public FTPFile getFtpFile(String pathname) throws FtpException {
		List<FTPFile> list = list(getRemoteDir(), new FTPFileFilter() {
			public boolean accept(FTPFile file) {
				return file.getName().equals(pathname);
			}
		});
		
		if(!list.isEmpty()) return list.get(0);
		else return null;
	}
	

	/**
	 * List the entries in specified remote directory accepted by the given filter.
	 * @param pathname
	 * @param ftpFileFilter
	 * @return
	 * @throws FtpException 
	 */
	public List<FTPFile> list(String pathname, FTPFileFilter ftpFileFilter) throws FtpException {
		getInterceptor().setArgs(new Object[]{pathname});
		List<FTPFile> all = new ArrayList<FTPFile>();
		
		try {
			for(FTPFile ftpFile : client.listFiles(pathname, ftpFileFilter))
				all.add(ftpFile);
			
			return all;
		} catch (IOException ex) {
			throw fail(ex);
		}finally{
			getInterceptor().end();
		}
	}
}
