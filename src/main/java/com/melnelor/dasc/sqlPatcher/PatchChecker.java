/*
 * Stops the application from starting while any SQL patch script for the running database has not
 * been logged as executed. After injection, dataInit derives a platform word from the configured
 * JDBC driver class name. It then lists classpath:patch/patch*.sql and keeps names ending in
 * "_<platform>.sql" that are absent from the execution log read through sqlScriptExeLogDmn. It
 * sorts them with nameComparator and halts the JVM if any remain. The comparator relies on
 * sqlScriptPattern, getScriptDateTime and getSerialNo reading the same Matcher groups.
 * determineFileEncode and getDatabaseVersion stand apart from this path.
 */
package com.melnelor.dasc.sqlPatcher;

import com.melnelor.bdf.util.base.ArrayUtil;
import com.melnelor.dasc.sqlPatcher.api.SqlScriptExeLogDmn;
import com.melnelor.dasc.sqlPatcher.impl.jpa.SqlScriptExeLogEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.mozilla.universalchardet.UniversalDetector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.stereotype.Component;

@Component
class PatchChecker {

	private static final String PLATFORM_MYSQL = "mysql";
	private static final String PLATFORM_ORACLE = "oracle";
	
	private static final String PLATFORM_POSTGRE = "postgre";

	private static final String PLATFORM_KINGBASE = "kingbase";

	private static final String PLATFORM_GBASE = "gbase";

	private static final String PLATFORM_DAMENG = "dm";

	private static final String PLATFORM_TBASE = "tbase";

	/**
	 * Default platform, kept when no driver substring matches, so the suffix filter then looks for
	 * "_unknown.sql".
	 */
	private static final String PLATFORM_UNKNOWN = "unknown";

	private static final String SQL_VERSION_POSTGRE= "SELECT version()";
	
	

	Logger logger = LoggerFactory.getLogger(this.getClass());
	
	@Autowired
	SqlScriptExeLogDmn sqlScriptExeLogDmn;
	
	/**
	 * Groups 1 to 3 hold year, month and day, group 4 the optional serial with its leading
	 * underscore, and group 5 the platform word; the comparator helpers read these group numbers.
	 */
	Pattern sqlScriptPattern = Pattern.compile("^patch_(\\d{4})_(\\d{2})_(\\d{2})(_\\d+)?_(\\w+).sql$");
	
	@Value("${spring.datasource.driver-class-name}")
    private String driverClass;
	@Value("${spring.datasource.url}")
    private String url;
	@Value("${spring.datasource.username}")
    private String user;
	@Value("${spring.datasource.password}")
    private String pass;
	
	Comparator<String> nameComparator = new Comparator<String>() {

		@Override
		public int compare(String name1, String name2) {
			//sql文件命名规范： ^patch_(\d{4})_(\d{2})_(\d{2})(_\d+)?_(\w+).sql$
			Matcher match = sqlScriptPattern.matcher(name1);
			// Names not matching the patch pattern sort after matching ones, and by name among
			// themselves; the pattern needs a date, an optional "_serial" and a platform word,
			// e.g. patch_2020_01_02_3_mysql.sql.
			if(!match.find()) {
				return sqlScriptPattern.matcher(name2).find() ? 1 : name1.compareTo(name2);
			}

			long time1 = getScriptDateTime(name1, match);
			// A zero time means the date of name1 could not be parsed, and such a name is sorted
			// after name2.
			if(time1 == 0) {
				return 1;
			}

			Matcher match2 = sqlScriptPattern.matcher(name2);
			if(!match2.find()) {
				return -1;
			}
			long time2 = getScriptDateTime(name2, match2);
			if(time2 == 0) {
				return -1;
			}

			// On the same date, order by serial. A missing serial counts as -1, so
			// patch_2020_01_02_mysql.sql against patch_2020_01_02_3_mysql.sql gives -1 - 3 = -4
			// and the unnumbered file comes first.
			if(time1 == time2) {
				//序号比较
				return getSerialNo(match) - getSerialNo(match2);
			}
			if(time1 > time2) {
				return 1;
			}else {
				return -1;
			}
		}

	};

	SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");

	int getSerialNo(Matcher match) {
		if(match.group(4) == null) {
			return -1;
		}
		// Drops the underscore kept in group 4, so "_3" becomes 3.
		return Integer.valueOf(match.group(4).substring(1));
	}
	
	/**
	 * Rebuilds the captured date as yyyy-MM-dd and returns its epoch milliseconds, or 0 when
	 * parsing fails.
	 */
	long getScriptDateTime(String fileName, Matcher match) {
		String dateString = String.format("%s-%s-%s", match.group(1), match.group(2), match.group(3));
		Date d1 =null;
		try {
			d1 = sdf.parse(dateString);
		} catch (ParseException e) {
			return 0;
		}
		return d1.getTime();
	}
	
	/**
	 * Written only by determineDatabaseType, which must run before dataInit builds the suffix from
	 * it.
	 */
	private String databaseType = PLATFORM_UNKNOWN;
	
	@PostConstruct
	public void dataInit() {
		try {
			//不同数据库对应不同的补丁文件
			determineDatabaseType(driverClass);
			
			PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();  
			Resource[] resources = resolver.getResources("classpath:patch/patch*.sql");  
			
			// File names already recorded as executed; a script is excluded only on an exact name
			// match.
			List<String> executedFiles = sqlScriptExeLogDmn.findAll().stream().map(SqlScriptExeLogEntity::getFileName).collect(Collectors.toList());
			
			//只查看对应数据库文件
			String platformSuffix = "_" + databaseType + ".sql"; 
			List<String> scriptFiles = Arrays.stream(resources).filter(resource -> resource.getFilename().endsWith(platformSuffix) && !executedFiles.contains(resource.getFilename())).map(Resource::getFilename).collect(Collectors.toList());
			scriptFiles = scriptFiles.stream().sorted(nameComparator).collect(Collectors.toList());
			if(!ArrayUtil.isEmpty(scriptFiles)) {
				// Startup is refused while any pending script remains; the list is logged in the
				// order it must be run. halt, not exit: the shutdown hook would wait for this
				// refresh to end, and the process would hang.
				logger.error("部分补丁脚本尚未执行，系统无法启动，请按顺序执行以下补丁脚本：\n\n{}\n" , scriptFiles);
				Runtime.getRuntime().halt(1);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Feeds the file to the detector in 1024-byte chunks until it is sure or the file ends, and
	 * falls back to GBK when no charset was detected.
	 */
	public String determineFileEncode(File sqlFile) throws IOException {
			UniversalDetector detector = new UniversalDetector(null);
			try (InputStream in = new FileInputStream(sqlFile)) {
				byte[] buf = new byte[1024];
				int nread;
				while ((nread = in.read(buf)) > 0 && !detector.isDone()) {
					detector.handleData(buf, 0, nread);
				}
			}
			detector.dataEnd();
			
			String encoding = detector.getDetectedCharset();
			if(encoding == null) {
				encoding = "GBK";
			}
			detector.reset();
			return encoding;
	}
	
	/**
	 * Tests the lower-cased driver class name in the order below and takes the first contained
	 * platform word; with no match databaseType keeps its current value.
	 */
	private void determineDatabaseType(String driverClass) {
		String lowerDriver = driverClass.toLowerCase();

		if (lowerDriver.contains(PLATFORM_MYSQL)) {
			this.databaseType = PLATFORM_MYSQL;
		} else if (lowerDriver.contains(PLATFORM_ORACLE)) {
			this.databaseType = PLATFORM_ORACLE;
		} else if (lowerDriver.contains(PLATFORM_POSTGRE)) {
			this.databaseType = PLATFORM_POSTGRE;
		} else if(lowerDriver.contains(PLATFORM_DAMENG)){
			this.databaseType = PLATFORM_DAMENG;
		}else if(lowerDriver.contains(PLATFORM_KINGBASE)){
			this.databaseType = PLATFORM_KINGBASE;
		}else if(lowerDriver.contains(PLATFORM_GBASE)){
			this.databaseType = PLATFORM_GBASE;
		}
	}
	
	/**
	 * Runs the query on a new DriverManager connection built from the datasource properties and
	 * returns column 1 of the first row, or null when there are no rows; SQLException is rethrown
	 * unchecked.
	 */
	public String getDatabaseVersion(String sql){
		String version = null;
		try (Connection connection= DriverManager.getConnection(this.url, this.user, this.pass);
			PreparedStatement preparedStatement = connection.prepareStatement(sql);
			ResultSet resultSet = preparedStatement.executeQuery()) {
			if(resultSet.next()){
				version = resultSet.getString(1);
			}
			return version;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

}
