/*
 * Rewrites configuration files at startup from files kept beside them.
 * modifyWSDLConfigNoDumpException replaces the scheme, host and port of each WSDL location with
 * the domain that the properties file beside the WSDL folder gives for the location's first path
 * segment, logging and skipping any failure. modifyProxoolConfig and
 * modifyDatabaseConfigBySourceSystem read one section of the ini file next to a Proxool XML file
 * through readIniSection and write its driver settings into that XML, throwing when a file or the
 * section is missing.
 */
package com.selroria.common.util.file;

import com.selroria.common.util.app.startup.LBSubsystemDomainUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 启动时修改配置文件：wsdl的url与Proxool数据库连接配置
 */
public class ConfigFileUtil {

    private static Logger LOGGER = Logger.getLogger(ConfigFileUtil.class);

    private static final String PROPERTIES_FILE_NAME = "all-luban-subsystem-config.properties";

    private static final String PROPERTIES_FILE_NAME_DB = "all-luban-subsystem-db-config.ini";

    /** location="scheme://host[:port]/name...，第1组为scheme://host[:port]，第2组为子系统名 */
    private static final Pattern WSDL_LOCATION = Pattern.compile("(?<=location=\")(\\w+://[^/\"]+)/([^/\"?#]+)");

    /**
     * 修改wsdl包下的所有wsdl的url，不抛出异常
     */
    public static void modifyWSDLConfigNoDumpException(String wsdlDir) {
        File dir = new File(wsdlDir);
        File[] files = dir.listFiles();
        // listFiles returns null when the path is missing or is not a directory.
        if (files == null) {
            LOGGER.warn("wsdl目录" + wsdlDir + "不存在，不修改wsdl的url");
            return;
        }
        Map<String, String> domainMap;
        try {
            // The domain file is looked up in the WSDL folder's parent, so classes/wsdl reads
            // classes/all-luban-subsystem-config.properties.
            domainMap = LBSubsystemDomainUtils.getSubsystemDomainMap(new File(dir.getAbsoluteFile().getParentFile(), PROPERTIES_FILE_NAME));
        } catch (Exception e) {
            LOGGER.warn("读取" + PROPERTIES_FILE_NAME + "失败，不修改wsdl的url", e);
            return;
        }
        for (File file : files) {
            if (!file.isFile() || !file.getName().endsWith(".wsdl")) {
                continue;
            }
            // Each file has its own try, so one unreadable WSDL does not stop the others.
            try {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                Matcher matcher = WSDL_LOCATION.matcher(text);
                StringBuffer sb = new StringBuffer();
                while (matcher.find()) {
                    String domain = domainMap.get(matcher.group(2));
                    // Segments missing from the map get no replacement; a later appendReplacement
                    // or appendTail copies that text through unchanged.
                    if (domain != null) {
                        // Dropping one trailing slash avoids a double slash before the segment.
                        domain = domain.endsWith("/") ? domain.substring(0, domain.length() - 1) : domain;
                        // quoteReplacement keeps any $ or backslash in the domain from being read
                        // as a group reference.
                        matcher.appendReplacement(sb, Matcher.quoteReplacement(domain + "/" + matcher.group(2)));
                    }
                }
                matcher.appendTail(sb);
                // The file is rewritten only when some location changed.
                if (!sb.toString().equals(text)) {
                    Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
                    LOGGER.info("已修改" + file.getName() + "的url");
                }
            } catch (Exception e) {
                LOGGER.warn("修改" + file.getName() + "的url失败", e);
            }
        }
    }

    /**
     * 以项目名为来源系统修改Proxool数据库连接配置
     */
    public static void modifyProxoolConfig(String projectName, String proxoolFile) throws Exception {
        modifyDatabaseConfigBySourceSystem(projectName, proxoolFile, projectName);
    }

    /**
     * 按来源系统修改数据库连接配置：取ini文件中[sourceSystemName]段的driver-url、driver-class、user、password写入targetFile
     */
    public static void modifyDatabaseConfigBySourceSystem(String projectName, String targetFile, String sourceSystemName)
            throws Exception {
        File target = new File(targetFile);
        // The ini file must sit in the same folder as the target XML.
        File iniFile = new File(target.getAbsoluteFile().getParentFile(), PROPERTIES_FILE_NAME_DB);
        // The checks run in order: ini file, then section, then target file; the first one missing
        // throws.
        if (!iniFile.isFile()) {
            throw new Exception("初始化项目【" + projectName + "】:数据库配置文件" + iniFile.getPath() + "不存在");
        }
        Map<String, String> section = readIniSection(iniFile, sourceSystemName);
        if (section == null) {
            throw new Exception("初始化项目【" + projectName + "】:" + PROPERTIES_FILE_NAME_DB + "中没有[" + sourceSystemName + "]配置");
        }
        if (!target.isFile()) {
            throw new Exception("初始化项目【" + projectName + "】:数据库连接配置文件" + targetFile + "不存在");
        }

        // getElementsByTagName searches the whole document, so driver-url and driver-class
        // elements are found under any root element.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(target);
        setText(doc.getElementsByTagName("driver-url"), section.get("driver-url"));
        setText(doc.getElementsByTagName("driver-class"), section.get("driver-class"));
        NodeList driverProperties = doc.getElementsByTagName("driver-properties");
        for (int i = 0; i < driverProperties.getLength(); i++) {
            NodeList properties = ((Element) driverProperties.item(i)).getElementsByTagName("property");
            for (int j = 0; j < properties.getLength(); j++) {
                Element property = (Element) properties.item(j);
                String name = property.getAttribute("name");
                // Only the user and password properties change, and each one only when the section
                // has that key.
                if (("user".equals(name) || "password".equals(name)) && section.get(name) != null) {
                    property.setAttribute("value", section.get(name));
                }
            }
        }
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(target));
        LOGGER.info("初始化项目【" + projectName + "】:已按[" + sourceSystemName + "]修改" + targetFile);
    }

    private static void setText(NodeList nodes, String value) {
        // A null value, meaning the section lacks the key, leaves every element untouched.
        for (int i = 0; value != null && i < nodes.getLength(); i++) {
            nodes.item(i).setTextContent(value);
        }
    }

    /**
     * 读取ini文件中的一段，段不存在时返回null
     */
    private static Map<String, String> readIniSection(File iniFile, String sectionName) throws Exception {
        List<String> lines = Files.readAllLines(iniFile.toPath(), StandardCharsets.UTF_8);
        // Stays null until the section header is seen, which tells the caller the section is
        // absent.
        Map<String, String> section = null;
        boolean inSection = false;
        for (String line : lines) {
            line = line.trim();
            if (line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                // Every header line resets inSection; a repeated header for the same section
                // reuses the map, so its entries merge.
                inSection = line.substring(1, line.length() - 1).trim().equals(sectionName);
                if (inSection && section == null) {
                    section = new HashMap<String, String>();
                }
                continue;
            }
            // Splits at the first =, so password=p=w yields key password and value p=w; lines
            // without = are ignored.
            int idx = line.indexOf("=");
            if (inSection && idx != -1) {
                section.put(line.substring(0, idx).trim(), line.substring(idx + 1).trim());
            }
        }
        return section;
    }
}
