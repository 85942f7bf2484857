/*
 * Static file helpers: a name filter for engine data files, a byte-for-byte copy, a recursive
 * delete and existence checks. Each method that takes a path string first rejects null or empty
 * strings through CString.isNullorEmpty and returns false for them.
 */
package com.samsung.SMT.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;

//-----------------------------------------
//       파일 관련 유틸리티 클래스
//-----------------------------------------//
public class CFile {

	public static FilenameFilter VDATA_FILTER = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			// Accepts names starting with smt and ending in am, cfg, dt or qs, e.g. smt_eng.cfg;
			// suffixes are matched without a dot, so smtprogram also passes.
			return filename.startsWith("smt")
					&& (filename.endsWith("am")
							|| filename.endsWith("cfg")
							|| filename.endsWith("dt") 
							|| filename.endsWith("qs") 
							);
		}
	};

	// 특정파일을 복사한다
	public static boolean copy( String aSrc, String aTarget){ 
		if( CString.isNullorEmpty( aSrc )
			|| CString.isNullorEmpty(aTarget)
			|| ( false == CFile.isExist( aSrc )) )
			return false;

		boolean bRet = true;
		FileInputStream inStream = null;
		FileOutputStream outStream = null;
		try
		{
			inStream = new FileInputStream( aSrc ); 
			outStream = new FileOutputStream( aTarget ); 
			byte[] bytebuffer = new byte[ 1024 ]; 
			int outbyte = 0; 
			
			
			// Copies in 1024-byte blocks until read returns -1; the target is created or truncated
			// first, so a failure midway leaves a partial file.
			while ( (outbyte = inStream.read( bytebuffer )) != -1 ) { 
				outStream.write( bytebuffer, 0, outbyte ); 
			} 
		}
		catch( Exception ex ){
			CLog.e("copyfail : " + ex.getMessage() );
			bRet = false;
		}

		// 복사 실패 시에도 스트림을 닫는다
		try
		{
			if( null != inStream )
				inStream.close(); 
			
			if( null!= outStream ){
				outStream.flush();
				outStream.close(); 
			}
			// Returns the copy result only if both closes succeed; a close failure falls through
			// to false.
			return bRet;
		}
		catch( Exception ex ){
			CLog.e("copyfail : " + ex.getMessage() );
		}
		return false;
	}

	// 디렉토리 및 파일 삭제
	public static boolean delete( File aSrc ){

		boolean bRet = false;

		if( aSrc == null ) 
			return false;

		if( false== aSrc.exists() ) 
			return false;

		if ( aSrc.isDirectory() ) {			

			File[] files = aSrc.listFiles();
			if( files != null && files.length > 0 ){			
				for( File file : files ){

					// Subdirectories are emptied by recursion and plain files are removed
					// directly; the results of these deletes are ignored, so the final delete of
					// aSrc fails if anything remained.
					if( file.isDirectory() ) 
						delete( file );
					else 
						file.delete();
				}
			}
		}
		bRet = aSrc.delete();

		return bRet;
	}
	// 디렉토리 및 파일 삭제	
	public static boolean delete( String aSrc ) {
		
		boolean ret =false;
		try{
			if( CString.isNullorEmpty(aSrc) )// 빈값이면 return
				return false;
			
			File s = new File( aSrc );		
			ret = delete( s );
		}catch( Exception e )
		{
			e.printStackTrace();			
		}
		return ret;
	}

	// 해당 아이템이 존재하는지 여부 체크
	public static boolean isExist( String aDir, String aFile )
	{
		// aDir 또는 aFile 이 비어 있으면 false
		if( CString.isNullorEmpty( aDir ) || CString.isNullorEmpty(aFile) )
			return false;					

		File f = new File( aDir, aFile );				
		if( f.exists() ) 
			return true;

		return false;
	}

	// 해당 파일이 존재하는지 여부 체크
	public static boolean isExist( String aSrc )
	{
		// aSrc 가 널이면 false
		if( CString.isNullorEmpty( aSrc ) ) 
			return false;					

		File f = new File( aSrc );				
		if( f.exists() ){ 
			return true;
		}
		return false;
	}

}
