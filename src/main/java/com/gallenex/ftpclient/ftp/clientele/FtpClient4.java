package com.gallenex.ftpclient.ftp.clientele;

import com.gallenex.ftpclient.ftp.FtpException;

import java.io.IOException;
import java.util.List;

import org.apache.commons.net.ftp.FTPFile;

/**
 * Provides implementation for:
 * <ul>
 * <li>Deletion of file and directory on remote server.</li>
 * </ul>
 */
public class FtpClient4 extends FtpClient3 {
	
	protected FtpClient4(String logFile, String errorLog) {
		super(logFile, errorLog);
	}
	

	public void delete(String pathname) throws FtpException {
		FTPFile ftpFile = getFtpFile(pathname);
		if(ftpFile==null) throw new FtpException("'" +pathname+ "' does not exist.");
		
		if(ftpFile.isFile()) deleteFile(pathname);
		if(ftpFile.isDirectory()) deleteDir(pathname);
	}
	
	
	public void deleteFile(String pathname) throws FtpException {
		getInterceptor().setArgs(new Object[]{pathname});
		
		try {
			client.deleteFile(pathname);
		} catch (IOException e) {
			throw fail(e);
		}finally{
			getInterceptor().end();
		}
	}
	
	
	public void deleteDir(String pathname) throws FtpException {
		List<FTPFile> list = list(pathname);
		for(FTPFile file : list) {
			String current = getRemoteDir();
			setRemoteDir(current + "/" + pathname);
			
			if(file.isDirectory()) deleteDir(file.getName());
			else deleteFile(file.getName());
			
			setRemoteDir(current);
		}
		
		// the now empty directory itself is removed with RMD
		getInterceptor().setArgs(new Object[]{pathname});
		try {
			client.removeDirectory(pathname);
		} catch (IOException e) {
			throw fail(e);
		}finally{
			getInterceptor().end();
		}
	}
}
