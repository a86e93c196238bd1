/*
 * Reads one property from a properties file that is loaded from the classpath by file name and
 * decoded as UTF-8, and returns it wrapped in an LBStartProperty. The directory argument only
 * feeds an on-disk existence check: if no such file exists there, the real file name on the result
 * is set to null, but the value is still read from the classpath.
 */
package com.selroria.common.util.enviroment;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class LBStartUtil {

	/**
	 * 获得启动工程的属性值
	 * 
	 * @param propertyFileDir
	 *            ：属性文件路径
	 * @param propertyFileName
	 *            ：属性文件名
	 * @param propertyName
	 *            ：属性名
	 * @return {@link LBStartProperty}
	 */
	public static LBStartProperty getProperty(String propertyFileDir, String propertyFileName, String propertyName)
			throws Exception {
		String msg = "";
		Exception e = null;

		if (propertyFileDir == null || propertyFileDir.trim().length() == 0 || propertyFileName == null
				|| propertyFileName.trim().length() == 0 || propertyName == null || propertyName.trim().length() == 0) {
			e = new Exception("参数异常，请给各个参数指定有效合理的值后重试！");
			throw e;
		}

		// 去除多余字符
		propertyFileDir = propertyFileDir.trim();
		propertyFileName = propertyFileName.trim();
		propertyName = propertyName.trim();

		// 创建输出参数对象
		LBStartProperty lbStartProperty = new LBStartProperty();
		String propertyValue = null;

		// 验证实际属性文件名格式
		String strArr[] = propertyFileName.split("[.]");
		// The name must split on "." into exactly two parts, so "app.properties" passes while
		// "app.dev.properties" and "app" fail.
		if (strArr.length != 2) {
			msg = "属性文件名格式异常";
			e = new Exception(msg);
			throw e;
		}

		// 为输出参数对象赋值基础属性文件名
		lbStartProperty.setRealPropertyFileName(propertyFileName);

		// 修改属性文件路径，使得最后一个字以“/”结尾
		propertyFileDir = propertyFileDir.endsWith("/") ? propertyFileDir : propertyFileDir + "/";

		// 验证基础属性文件存在
		File propertyFile = new File(propertyFileDir + propertyFileName);
		// Only affects the reported real file name; the load below ignores the directory entirely.
		if (!propertyFile.exists()) {

			// 则将实际属性文件名设置为null
			lbStartProperty.setRealPropertyFileName(null);
		}

		// 读取属性文件
		Properties prop = new Properties();
		InputStream is = null;
		InputStreamReader reader = null;
		try {
			// 从classpath中按文件名读取属性文件
			is = LBStartUtil.class.getClassLoader().getResourceAsStream(propertyFileName);
			// When the resource is not on the classpath, is is null, so building the reader fails
			// and the catch below rethrows it with the file and property names.
			reader = new InputStreamReader(is, "UTF-8");
			prop.load(reader);

		} catch (Exception ee) {
			msg = "读取资源文件【" + propertyFileName + "】的属性【" + propertyName + "】过程中发生错误：" + ee.getMessage();
			e = new Exception(msg);
			throw e;
		} finally {
			// Both streams are closed only when the reader was created.
			if (reader != null) {
				is.close();
				reader.close();

			}
		}

		// 获得属性对应的值
		String value = prop.getProperty(propertyName);
		// A missing key and a blank value both give null; any other value is returned trimmed.
		if (value == null || value.trim().length() == 0) {
			propertyValue = null;
		} else {
			propertyValue = value.trim();
		}

		// 为输出参数对象赋值 环境类型，属性名，属性值
		lbStartProperty.setEnvironmentType(null);
		lbStartProperty.setPropertyName(propertyName);
		lbStartProperty.setPropertyValue(propertyValue);

		return lbStartProperty;
	}
}
