/*
 * Reads the shared subsystem properties file line by line and builds a map from subsystem name to
 * the value of its "<name>-url" entry. The no-argument getSubsystemDomainMap finds the file
 * through getConfigFile, which uses the com.selroria.app.config.dir system property. When the
 * property or the file is missing it gets null and returns an empty map rather than failing.
 */
package com.selroria.common.util.app.startup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LBSubsystemDomainUtils {

    private static Logger logger = Logger.getLogger("DubboServletListener");

    public static Map<String, String> getSubsystemDomainMap()
            throws Exception {
        File configFile = getConfigFile() ;
        return getSubsystemDomainMap(configFile);
    }

    public static Map<String, String> getSubsystemDomainMap(File configFile)
            throws Exception {
        Map<String, String> result = new HashMap<String, String>();
        if(configFile == null) {
            logger.log(Level.CONFIG, "Config file cannot be null !");
            return result;
        }
        BufferedReader br = null;

        try {
            // The reader uses the platform default charset, and the finally block closes it even
            // when reading throws.
            br = new BufferedReader(new InputStreamReader(new FileInputStream(configFile)));
            String line = null;
            Pattern regex = Pattern.compile("(\\w+)\\-url");
            while ((line = br.readLine()) != null) {
                if(line.startsWith("#")) {
                    continue;
                }
                // Only the first "=" splits the line, so the value may itself contain "=" and is
                // kept untrimmed.
                int idx = line.indexOf("=");
                if(idx != -1) {
                    String key = line.substring(0, idx);
                    String value = line.substring(idx+1);
                    Matcher matcher = regex.matcher(key);
                    // The key must match entirely: "order-url=abc" maps "order" to "abc", while
                    // "order-url =abc" (space) and "my-order-url=abc" (\w excludes "-") are
                    // ignored; a repeated key keeps the last value.
                    if(matcher.matches()) {
                        String domainName = matcher.group(1);
                        result.put(domainName, value);
                    }
                }
            }
        } finally {
            if (br != null) br.close();
        }
        return result;
    }

    public static File getConfigFile() throws Exception {
        String configDir = getLubanConfigDir();

        if(configDir == null) {
            logger.log(Level.WARNING, "luban-config-dir is not exist !");
            return null;
        }
        File configFile = new File(configDir + "/all-luban-subsystem-config.properties");
        if(!configFile.exists()) {
            logger.log(Level.SEVERE, configDir + "/all-luban-subsystem-config.properties is not exist !");
            return null;
        }
        return configFile;
    }

    private static String getLubanConfigDir() throws Exception {
        String configDir = System.getProperty("com.selroria.app.config.dir");
        // Strips one trailing "/" so that getConfigFile's "/" join yields a single slash:
        // "/etc/conf/" becomes "/etc/conf".
        if(configDir != null && configDir.endsWith("/")) {
            return configDir.substring(0, configDir.length()-1);
        }
        return configDir;
    }

}
