/*
 * Opens one JDBC connection to MySQL or SQLite, as chosen by the database type. For SQLite it
 * ensures the driver jar sits in the plugin's lib folder: it downloads the jar when the file is
 * missing or the wrong size, then checks its SHA-256 before loading it through its own class
 * loader. The download first asks a resolver service for the real file address, with retries.
 * `connect` reuses an existing connection, and `dispose` closes it and clears the state so that a
 * later `connect` opens a new one.
 */
package com.sydarex.epicguild.sql;

import com.google.common.hash.Hashing;
import com.google.common.io.Files;
import com.sydarex.epicguild.EpicGuild;
import com.sydarex.epicguild.config.Settings;
import com.sydarex.epicguild.util.Util_Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

public class Database {
	/**
	 * Each constant carries a jar label, which is only returned by `getDriver`.
	 */
	public static enum Type {
		MySQL("mysql.jar"), SQLite("sqlite.jar"), NONE("nil");

		private String driver;

		Type(String driver) {
			this.driver = driver;
		}

		public String getDriver() {
			return driver;
		}

		/**
		 * 根据名称匹配数据库引擎
		 *
		 * @param name
		 * @return
		 */
		public static Type matchType(String name) {
			// Compares against the constant names ignoring case, so "sqlite" gives SQLite; an
			// unknown name or null falls through to NONE.
			for (Type type : Type.values()) {
				if (type.toString().equalsIgnoreCase(name)) {
					return type;
				}
			}
			return NONE;
		}
	}

	private static final String SQLite_JDBC_Lib_URL = "https%3a%2f%2fdownloads.example%2fsqlite-jdbc++%e8%ae%bf%e9%97%ae%e5%af%86%e7%a0%81+ACCESS_CODE";  // SQLite_JDBC库下载地址，这个链接更换地址请修改下载方法
	/**
	 * A file whose length differs from this count is treated as absent and downloaded again.
	 */
	private static final long SQLite_JDBC_Lib_File_Size = 5575351L;  // SQL_LITE 库文件大小
	/**
	 * Compared against Guava's lowercase hex rendering of the file's hash.
	 */
	private static final String SQLite_JDBC_Lib_SHA256 = "f30968b896af52baaeda4a901f6ef2629319168fa304e9747c7cfabef6c476ec";  // SQL_LITE 库文件(sqlite-jdbc 3.8.11.2)的SHA-256
	
	/**
	 * Read when the no-argument constructor runs, so it has to be set before a Database is created
	 * that way.
	 */
	public static Type DefaultType = Type.NONE;
	
	public Type currentType;
	protected Connection connection = null;
	protected boolean firstInstall = false;   // 是否第一次安装（仅SQLite引擎使用）
	/**
	 * Becomes true only after the driver returns a non-null connection, and is reset by `dispose`.
	 */
	private boolean connected = false;
	public Database() {
		currentType = DefaultType;
	}
	public Database(Type currentType) {
		this.currentType = currentType;
	}
	
	/**
	 * 连接数据库（如果连接过，将直接返回true）
	 * @return true-连接数据库成功；false-连接数据库失败
	 * @throws Exception
	 */
	public boolean connect() throws Exception {
		// A connection that already exists is returned as success without checking it again.
		if(this.connection!=null){
			return true;
		}
		if (currentType == null || currentType == Type.NONE) {
			Util_Message.warn("无效的数据库引擎："+currentType);
			return false;
		}
		
		ClassLoader classLoader;
		if (this.currentType == Type.SQLite) {
			File libfile = new File(EpicGuild.getInstance().getDataFolder(),"lib/sqlite-jdbc.jar");
			if (!libfile.exists() || libfile.length()!=SQLite_JDBC_Lib_File_Size) {
				Util_Message.debug("未找到SQLite库，将自动下载...");
				firstInstall = true;
				if(!downSQLiteJDBCLib(libfile)) {
					return false;
				}
				Util_Message.debug("下载SQLite库完毕！");
			} else {
				firstInstall = false;
			}
			// This check also runs after a fresh download, so a damaged download is deleted and
			// the method fails.
			if (!SQLite_JDBC_Lib_SHA256.equals(Files.asByteSource(libfile).hash(Hashing.sha256()).toString())) {
				libfile.delete();
				Util_Message.warn("SQLite库文件校验失败，已删除！请重新启动服务器以重新下载，或自行下载后放入EpicGuild/lib文件夹中！");
				return false;
			}
			
			// The jar gets its own loader whose parent holds java.sql, so the driver class can
			// implement the JDBC Driver interface.
			classLoader = new URLClassLoader(new URL[]{libfile.toURI().toURL()}, Driver.class.getClassLoader());
		} else {
			// MySQL
			classLoader = ClassLoader.getSystemClassLoader();
		}
		
        String className ="";
        if (currentType == Type.MySQL) {
        	className = "com.mysql.jdbc.Driver";
        } else {
        	className = "org.sqlite.JDBC";
        }
		
		// The driver object is used directly instead of being looked up through DriverManager, so
		// it works even though it comes from the separate loader.
		Driver driver = (Driver) classLoader.loadClass(className).newInstance();
		Properties properties = new Properties();
		
		if (currentType == Type.MySQL) {
			// MySQL 需要配置信息
			properties.put("autoReconnect", "true");
			// MySQL credentials come from Settings; SQLite gets only a date format property.
			properties.put("user", Settings.database_user);
			properties.put("password", Settings.database_password);
			
		} else if(currentType == Type.SQLite) {
			// SQLite 配置信息
			properties.put("date_string_format", "yyyy-MM-dd HH:mm:ss");  // SQLite
		}
		
		try {
			connection = driver.connect("jdbc:" + this.currentType.toString().toLowerCase() + ":" + getDatabasePath(), properties);
			// A JDBC driver returns null when it does not accept the URL, which is reported as
			// failure here.
			if (connection == null)
				return false;
			connected = true;
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			Util_Message.messageConsole("无法连接到"+currentType+ ": " + e.getErrorCode() + " - " + e.getMessage(), false);
			if (e.getCause() != null) {
				Util_Message.messageConsole("连接失败的原因: " + e.getCause().getMessage(), false);
			}
		}

		return false;
	}
	
	private boolean downSQLiteJDBCLib(File libfile) {
		try {
			// Creates the lib folder if needed, so that the output stream can open the file.
			libfile.getParentFile().mkdirs();
			libfile.createNewFile();
			libfile.setWritable(true);
			// Address resolution happens first; if it still fails after its retries, its
			// IOException lands in the catch below.
			URL url = new URL(getSQLiteLibDownloadURL(0));  
			URLConnection connection = url.openConnection();   
			try (InputStream is = connection.getInputStream();   
					FileOutputStream fos = new FileOutputStream(libfile,false)) {
				int readbyte=0;  
				byte[] bytes=new byte[1024];    
				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				while ((readbyte=is.read(bytes))!=-1) {  
					fos.write(bytes, 0, readbyte);  
				}  
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			try {
				// The stored address is URL-encoded, so it is decoded before the user sees it.
				Util_Message.warn("下载SQLite库失败！请到   \""+ URLDecoder.decode(SQLite_JDBC_Lib_URL,"UTF-8")+"\"   自行下载，并更改文件名为sqlite-jdbc.jar后放入EpicGuild/lib文件夹中！");
			} catch (UnsupportedEncodingException e1) {
				e1.addSuppressed(e);
				e1.printStackTrace();
			}
			return false;
		}
	}
	
	// 通过解析服务获取真实下载地址，失败时重试
	private String getSQLiteLibDownloadURL(int tryTimes) throws IOException{
        String reponse = null;
        try {
			// The constant is already URL-encoded, so it can be passed as the query parameter as
			// it is.
			URL url = new URL("http://resolver.example/dlink?url="+SQLite_JDBC_Lib_URL);
			URLConnection connection = url.openConnection();
			InputStream is = connection.getInputStream();
			InputStreamReader isReader = new InputStreamReader(is, "UTF-8");
			try (BufferedReader bReader = new BufferedReader(isReader)) {
				StringBuffer webContent = new StringBuffer();
				String line = null;
				while ((line = bReader.readLine()) != null) {
					webContent.append(line);
				}
				reponse = webContent.toString();
			}
		} catch (IOException e) {
			// The first call uses 0, and calls 0 through 3 may retry, so there are four attempts
			// in all before the error is thrown.
			if (tryTimes>2) {
				throw e;
			} else {
				return getSQLiteLibDownloadURL(tryTimes +1);
			}
		}
        // A reply counts as valid only if it contains "errno":0; otherwise the same retry limit
        // applies.
        if (reponse==null || !reponse.contains("\"errno\":0")) {
        	if (tryTimes>2) {
        		throw new IOException("Unexpected response while resolving the SQLite library download URL");
        	}
        	return getSQLiteLibDownloadURL(tryTimes +1);
        }
        // The key text `"downloadurl":"` is 15 characters long, so adding 15 moves the start to
        // the first character of the value.
        int start = reponse.indexOf("\"downloadurl\":\"")+15;
        int end = reponse.lastIndexOf("\",\"params\":[]");
        // Takes everything up to the final `","params":[]` and turns JSON-escaped `\/` back into
        // `/`.
        return reponse.substring(start, end).replace("\\/", "/");
	}
	
	private String getDatabasePath() {
		if (this.currentType == Type.MySQL) {
			// MySQL URLs need the "//" authority prefix before the host setting.
			return "//" + Settings.database_host;
		} else {
			return Settings.database_path;
		}
	}

	public Connection getConnection() {
		return connection;
	}

	public boolean isConnected() {
		return connected;
	}
	/**
	 * 关闭数据库连接并且设置{@link #connection}为null；
	 * 再次使用必须再次连接数据库
	 */
	public void dispose() {
		try {
			if (this.connection != null) {
				this.connection.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// Runs even when close throws, so the next `connect` never sees a stale connection.
			this.connection = null;
			this.connected = false;
		}
	}
}
