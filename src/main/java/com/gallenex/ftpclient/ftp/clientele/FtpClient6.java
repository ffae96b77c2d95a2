package com.gallenex.ftpclient.ftp.clientele;

import com.gallenex.ftpclient.ftp.FtpException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Provides methods for uploading of local files to remote server.
 */
public class FtpClient6 extends FtpClient5 {
	
	protected FtpClient6(String logFile, String errorLog) {
		super(logFile, errorLog);
	}
	
	
	public void upload(List<String> pathnames) throws FtpException{
		for(String pathname : pathnames)
			upload(pathname);
	}
	
	
	public boolean upload(String pathname) throws FtpException {
		File path = new File(getLocalDir(), pathname);
		if(!path.exists())
			throw new FtpException("'" + path.getAbsolutePath() + "'" + " does not exist.");
		
		if(path.isFile()) return uploadFile(pathname);
		else if(path.isDirectory()) uploadDir(pathname);
		return true;
	}
	
	
	/**
	 * Uploads local directory to remote server.
	 * @param dir
	 * @throws FtpException 
	 */
	public void uploadDir(String dir) throws FtpException {
		File folder = new File(getLocalDir(), dir);
		if(!folder.exists()) 
			throw new FtpException("'" + folder.getAbsolutePath() + "'" + " does not exist.");
		
		for(File file : folder.listFiles()) {
			String remote = getRemoteDir();
			String local = getLocalDir();
			
			createRemoteDir(dir);
			if(!setRemoteDir(remote + "/" + dir)) throw new FtpException("'" + remote + "/" + dir + "' could not be created.");
			setLocalDir(local + "/" + dir, true);
			
			if(file.isDirectory()) uploadDir(file.getName());
			else uploadFile(file.getName());
			
			setRemoteDir(remote);
			setLocalDir(local, false);
		}
	}
	
	
	/**
	 * Uploads local file to remote server.
	 * @param filename
	 * @return
	 * @throws FtpException 
	 */
	public boolean uploadFile(String filename) throws FtpException {
		return uploadFile(filename, filename);
	}
	

	/**
	 * Uploads local file to remote server.
	 * @param filename
	 * @param uploadAs
	 * @return
	 * @throws FtpException 
	 */
	public boolean uploadFile(String filename, String uploadAs) throws FtpException {
		String localDir = getLocalDir();
		String remoteDir = getRemoteDir();
		
		File file = new File(localDir, filename);
		setTransferringSize(file.length());

		getInterceptor().setArgs(new Object[]{filename, uploadAs, localDir, remoteDir});
		try {
			FileInputStream fis = new FileInputStream(file);
			boolean success = client.storeFile(uploadAs, fis);
			fis.close();
			
			return success;
		} catch (IOException e) {
			throw fail(e);
		}finally{
			getInterceptor().end();
			setTransferringSize(0);
		}
	}
}
