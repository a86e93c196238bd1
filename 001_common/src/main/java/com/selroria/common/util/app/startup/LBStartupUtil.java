/*
 * Prepares a project's classes directory at startup from a shared configuration directory.
 * initialConfigFileBySystemConfigDir checks its arguments and copies the required global
 * properties file. If present, it also copies the database ini file. It then copies files prefixed
 * with the project name and files matching an optional regex, and finally has ConfigFileUtil
 * rewrite the WSDL URLs under classesDir. The remaining public methods are separate steps a caller
 * can run afterwards: rewriting a database connection file and deleting the copied global file.
 * Every message is written both to a log4j logger and to a java.util.logging logger.
 */
package com.selroria.common.util.app.startup;

import com.selroria.common.util.file.ConfigFileUtil;
import com.selroria.common.util.file.LBFileUtil;

import java.io.File;
import java.util.logging.Level;

import org.apache.log4j.Logger;

public class LBStartupUtil {

	private static Logger LOGGER = Logger.getLogger(LBStartupUtil.class);

	/**
	 * Second, named java.util.logging logger; each message below is sent here as well as to
	 * LOGGER, so it reaches any handler configured for this name.
	 */
	private static final java.util.logging.Logger LOGGER_4_APP_SERVER_FILE = java.util.logging.Logger
			.getLogger("log4appserver");

	private static final String PROPERTIES_FILE_NAME = "all-luban-subsystem-config.properties";

	private static final String PROPERTIES_FILE_NAME_DB = "all-luban-subsystem-db-config.ini";

	/**
	 * Matches the whole file name: "all-abc.properties" matches, while "all-abc.properties.bak"
	 * and "my-all-abc.properties" do not.
	 */
	public static final String DEFAULT_FILECOPY_REGEX = "^all\\-.+\\.properties$";

	/**
	 * 
	 * 功能描述：初始化,读取配置文件
	 * 
	 * @param projectName
	 * @param classesDir
	 * @param configDir
	 * @throws Exception
	 */
	public static void initialConfigFileBySystemConfigDir(String projectName,
			String classesDir, String configDir) throws Exception {
		// A null regex makes copyProjectNameByRegex return at once, so only the fixed, prefixed
		// and WSDL steps run.
		initialConfigFileBySystemConfigDir(projectName, classesDir, configDir,
				null);
	}

	/**
	 * 初始化,读取配置文件,支持按正则复制文件。
	 * 全局配置文件不存在时抛出异常，不复制到子系统。
	 */
	public static void initialConfigFileBySystemConfigDir(String projectName,
			String classesDir, String configDir, String fileCopyRegex)
			throws Exception {

		// Each argument check logs and throws before anything is copied, so a bad call leaves
		// classesDir untouched.
		if (null == classesDir) {
			String msg = "初始化项目【" + projectName + "】:初始化系统配置参数classesDir为空。";
			LOGGER.warn(msg);
			LOGGER_4_APP_SERVER_FILE.log(Level.WARNING, msg);
			throw new Exception(msg);
		}

		if (null == configDir) {
			String msg = "初始化项目【" + projectName + "】:初始化系统配置参数configDir为空。";
			LOGGER.warn(msg);
			LOGGER_4_APP_SERVER_FILE.log(Level.WARNING, msg);
			throw new Exception(msg);
		}

		File configDirectory = new File(configDir);
		if (!configDirectory.isDirectory()) {
			String msg = "初始化项目【" + projectName + "】:系统配置文件目录"
					+ configDir + "不存在。";
			LOGGER.warn(msg);
			LOGGER_4_APP_SERVER_FILE.log(Level.WARNING, msg);
			throw new Exception(msg);
		}

		// Paths are joined by plain concatenation, so configDir and classesDir must end with a
		// separator: "/conf/" gives "/conf/all-luban-subsystem-config.properties", while "/conf"
		// gives "/confall-luban-subsystem-config.properties".
		File allPropertiesInFile = new File(configDir + PROPERTIES_FILE_NAME);
		File dbPropertiesInFile = new File(configDir + PROPERTIES_FILE_NAME_DB);
		// The global file is required; without it the method throws here, and none of the later
		// copy or WSDL steps run.
		if (!allPropertiesInFile.exists()) {
			String msg = new StringBuilder().append("初始化项目【").append(projectName)
					.append("】:全局配置文件").append(PROPERTIES_FILE_NAME)
					.append("不存在，不能把全局配置文件复制到项目的classes下操作。").toString();
			LOGGER.warn(msg);
			LOGGER_4_APP_SERVER_FILE.log(Level.WARNING, msg);
			throw new Exception(msg);
		} else {
			String beginMsg = new StringBuilder().append("初始化项目【")
					.append(projectName).append("】:开始把全局配置文件")
					.append(PROPERTIES_FILE_NAME).append("复制到项目的classes下").toString();

			String endMsg = new StringBuilder().append("初始化项目【").append(projectName)
					.append("】:结束全局配置文件").append(PROPERTIES_FILE_NAME)
					.append("复制到项目的classes下").toString();
			LOGGER.info(beginMsg);
			LOGGER_4_APP_SERVER_FILE.log(Level.INFO, beginMsg);
			LBFileUtil.copyFileByNIO(configDir + PROPERTIES_FILE_NAME,
					classesDir + PROPERTIES_FILE_NAME);
			LOGGER.info(endMsg);
			LOGGER_4_APP_SERVER_FILE.log(Level.INFO, endMsg);

		}

		// The database ini file is optional and is copied only when present, with no message when
		// absent.
		if (dbPropertiesInFile.exists()) {
			String beginMsg1 = new StringBuilder().append("初始化项目【")
					.append(projectName).append("】:开始把全局配置文件")
					.append(PROPERTIES_FILE_NAME_DB).append("复制到项目的classes下")
					.toString();

			String endMsg1 = new StringBuilder().append("初始化项目【")
					.append(projectName).append("】:结束全局配置文件")
					.append(PROPERTIES_FILE_NAME_DB).append("复制到项目的classes下")
					.toString();
			LOGGER.info(beginMsg1);
			LOGGER_4_APP_SERVER_FILE.log(Level.INFO, beginMsg1);
			LBFileUtil.copyFileByNIO(configDir + PROPERTIES_FILE_NAME_DB,
					classesDir + PROPERTIES_FILE_NAME_DB);
			LOGGER.info(endMsg1);
			LOGGER_4_APP_SERVER_FILE.log(Level.INFO, endMsg1);
		}

		// 复制以项目名为前缀的配置文件到项目目录。
		copyProjectNamePrefixFile(projectName, configDir, classesDir);

		// 根据正则匹配复制文件
		copyProjectNameByRegex(projectName, configDir, classesDir, fileCopyRegex);

		// 替换WSDL的配置文件
		String beginMsg1 = new StringBuilder().append("初始化项目【")
				.append(projectName).append("】:开始修改wsdl包下的所有wsdl的url")
				.toString();
		String endMsg1 = new StringBuilder().append("初始化项目【")
				.append(projectName).append("】:结束修改wsdl包下的所有wsdl的url")
				.toString();
		LOGGER.info(beginMsg1);
		LOGGER_4_APP_SERVER_FILE.log(Level.INFO, beginMsg1);
		// "wsdl" is appended straight to classesDir, so this too relies on classesDir ending with
		// a separator.
		ConfigFileUtil.modifyWSDLConfigNoDumpException(classesDir + "wsdl");
		LOGGER.info(endMsg1);
		LOGGER_4_APP_SERVER_FILE.log(Level.INFO, endMsg1);

	}

	/**
	 * 按正则表达式复制文件
	 * 
	 * @param projectName
	 * @param sourceFileDirectory
	 * @param classesDir
	 */
	private static void copyProjectNameByRegex(String projectName,
			String sourceFileDirectory, String classesDir, String regex)
			throws Exception {
		// Null or blank regex means no regex-based copy at all.
		if (regex == null || regex.trim().length() == 0) {
			return;
		}

		File file = new File(sourceFileDirectory);
		File files[] = file.listFiles();
		if (files == null || files.length == 0) {
			return;
		}

		for (File sourceFile : files) {

			String fileName = sourceFile.getName();
			// String.matches needs the whole name to match, not a substring; directories are
			// skipped even if their names match.
			if (sourceFile.isFile() && sourceFile.getName().matches(regex)) {
				String beginMsg = new StringBuilder().append("初始化项目【")
						.append(projectName).append("】:开始把").append(fileName)
						.append("复制到项目的classes下，按正则复制").toString();
				String endMsg = new StringBuilder().append("初始化项目【")
						.append(projectName).append("】:结束把项目的")
						.append(fileName).append("复制到项目的classes下，按正则复制")
						.toString();

				LOGGER.info(beginMsg);
				LOGGER_4_APP_SERVER_FILE.log(Level.INFO, beginMsg);

				// Unlike the fixed-name copies, a separator is inserted here, so the target keeps
				// the source file's own name directly under classesDir.
				LBFileUtil.copyFileByNIO(sourceFile.getAbsolutePath(),
						classesDir + File.separator + fileName);

				LOGGER.info(endMsg);
				LOGGER_4_APP_SERVER_FILE.log(Level.INFO, endMsg);
			}

		}
	}

	/**
	 * 复制前缀文件,如:.loc这种非properties的配置文件
	 * 
	 * @param projectName
	 * @param sourceFileDirectory
	 * @param classesDir
	 * @throws Exception
	 */
	private static void copyProjectNamePrefixFile(String projectName,
			String sourceFileDirectory, String classesDir) throws Exception {

		File file = new File(sourceFileDirectory);

		// A missing or empty directory is only logged here, never thrown, so startup continues.
		if (file.isDirectory()) {

			File files[] = file.listFiles();

			if (null == files || 0 == files.length) {

				String errorInfo = "初始化项目【" + projectName + "】:"
						+ sourceFileDirectory + "目录下没有文件,不进行复制到class目录操作。";
				LOGGER.info(errorInfo);
				LOGGER_4_APP_SERVER_FILE.log(Level.INFO, errorInfo);

			} else {

				for (File sourceFile : files) {

					String fileName = sourceFile.getName();

					// Only names beginning with projectName plus "-" qualify; see isPrefixFile.
					if (isPrefixFile(projectName, fileName)) {

						String beginMsg = new StringBuilder().append("初始化项目【")
								.append(projectName).append("】:开始把")
								.append(fileName).append("复制到项目的classes下")
								.toString();
						String endMsg = new StringBuilder().append("初始化项目【")
								.append(projectName).append("】:结束把项目的")
								.append(fileName).append("复制到项目的classes下")
								.toString();

						LOGGER.info(beginMsg);

						LOGGER_4_APP_SERVER_FILE.log(Level.INFO, beginMsg);

						// The target drops the prefix. For project "spi", "spi-app.loc" becomes
						// classesDir, File.separator, then "/app.loc" as returned by
						// deletePrefixFileName, so the path holds two separators before "app.loc".
						LBFileUtil
								.copyFileByNIO(sourceFile.getCanonicalPath(),
										classesDir
												+ File.separator
												+ deletePrefixFileName(
														projectName, fileName));

						LOGGER.info(endMsg);

						LOGGER_4_APP_SERVER_FILE.log(Level.INFO, endMsg);
					}

				}// end for

			}
		} else {

			String errorInfo = "初始化项目【" + projectName + "】:"
					+ sourceFileDirectory + "目录不存在,不进行复制文件到class目录操作。";
			LOGGER.info(errorInfo);
			LOGGER_4_APP_SERVER_FILE.log(Level.INFO, errorInfo);

		}

	}

	/**
	 * 初始化数据库连接配置
	 * 
	 * @param projectName
	 * @param classesDir
	 * @throws Exception
	 */
	public static void modifyDatabaseProxoolConfigFile(String projectName,
			String classesDir) throws Exception {
		String beginMsg = "初始化项目【" + projectName + "】:开始修改数据库连接信息";
		String endMsg = "初始化项目【" + projectName + "】:结束修改数据库连接信息";
		LOGGER.info(beginMsg);
		LOGGER_4_APP_SERVER_FILE.log(Level.INFO, beginMsg);
		// Rewrites the fixed file proxool.xml in classesDir; classesDir must end with a separator.
		ConfigFileUtil.modifyProxoolConfig(projectName, classesDir
				+ "proxool.xml");
		LOGGER.info(endMsg);
		LOGGER_4_APP_SERVER_FILE.log(Level.INFO, endMsg);
	}

	/**
	 * 按来源系统修改数据库连接配置
	 * 
	 * @param projectName
	 * @param classesDir
	 * @param sourceSystemName
	 * @param targetFileName
	 * @throws Exception
	 */
	public static void modifyDatabaseProxoolConfigFile(String projectName,
			String classesDir, String sourceSystemName, String targetFileName)
			throws Exception {
		String beginMsg = "初始化项目【" + projectName + "】:开始修改数据库连接信息";
		String endMsg = "初始化项目【" + projectName + "】:结束修改数据库连接信息";
		LOGGER.info(beginMsg);
		LOGGER_4_APP_SERVER_FILE.log(Level.INFO, beginMsg);
		// Same as the two-argument form, but the file to change is named by the caller and the
		// change is chosen by sourceSystemName.
		ConfigFileUtil.modifyDatabaseConfigBySourceSystem(projectName,
				classesDir + targetFileName, sourceSystemName);
		LOGGER.info(endMsg);
		LOGGER_4_APP_SERVER_FILE.log(Level.INFO, endMsg);
	}

	/**
	 * 删除全局配置文件
	 * 
	 * @param projectName
	 * @param classesDir
	 */

	public static void deleteOverallConfigFile(String projectName,
			String classesDir) throws Exception {
		String beginMsg = new StringBuilder().append("初始化项目【").append(projectName)
				.append("】:开始删除").append(PROPERTIES_FILE_NAME).toString();
		String endMsg = new StringBuilder().append("初始化项目【").append(projectName)
				.append("】:结束删除").append(PROPERTIES_FILE_NAME).toString();
		LOGGER.info(beginMsg);
		LOGGER_4_APP_SERVER_FILE.log(Level.INFO, beginMsg);
		File file = new File(classesDir + PROPERTIES_FILE_NAME);
		Boolean isDelSuccess = false;
		// A missing file leaves isDelSuccess false, so it is logged as a failure; no exception is
		// thrown either way.
		if (file.exists()) {
			isDelSuccess = file.delete();// 执行删除
		}
		if (isDelSuccess) {
			String delInfo = "删除成功";
			LOGGER.info(delInfo);
			LOGGER_4_APP_SERVER_FILE.log(Level.INFO, delInfo);
		} else {
			String delInfo = "删除失败";
			LOGGER.info(delInfo);
			LOGGER_4_APP_SERVER_FILE.log(Level.INFO, delInfo);
		}
		LOGGER.info(endMsg);
		LOGGER_4_APP_SERVER_FILE.log(Level.INFO, endMsg);
	}

	/***************************************************************************
	 * 查询前缀，如果存在前缀，则执行操作 eg： spi-.loc:true
	 */
	private static Boolean isPrefixFile(String prefix, String fileName) {
		// Equivalent to startsWith(prefix + "-") and case-sensitive: with prefix "spi", "spi-.loc"
		// gives true and "myspi-.loc" gives false.
		int start = fileName.indexOf(prefix + "-");
		if (0 == start) {
			return true;
		} else {
			return false;
		}
	}

	/***************************************************************************
	 * 删除文件前缀，如果，spi-.loc=>/.loc
	 */
	private static String deletePrefixFileName(String prefix, String fileName) {
		// Assumes fileName begins with prefix plus "-", as checked by isPrefixFile first.
		// "spi-.loc" with prefix "spi" gives File.separator + ".loc".
		String deletePrefix = prefix + "-";
		return File.separator
				+ fileName.substring(deletePrefix.length(), fileName.length());
	}

}
