/*
 * Checks the SQL patch checker in two ways. One test starts the whole application in a child JVM
 * with a patch folder in which some scripts are not logged. The other calls the checker bean
 * directly to detect file encoding and to query the database version. The temp directory is placed
 * first on the child's classpath, so its patch folder is seen ahead of the built classes.
 */
package com.melnelor.dasc.sqlPatcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnelor.dasc.DascApplication;
import com.melnelor.dasc.TestApplication;
import com.melnelor.dasc.sqlPatcher.api.SqlScriptExeLogDmn;
import com.melnelor.dasc.sqlPatcher.impl.jpa.SqlScriptExeLogEntity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PatchCheckerTest {

    @Test
    void refusesTheStartWhileScriptsOfThePlatformAreNotLoggedAndListsThemInOrder(@TempDir Path dir) throws Exception {
        // Logs one script as already run, so it is expected to be left out of the list.
        SqlScriptExeLogEntity executed = new SqlScriptExeLogEntity();
        executed.setFileName("patch_2023_12_31_postgre.sql");
        TestApplication.bean(SqlScriptExeLogDmn.class).save(executed);
        Files.createDirectories(dir.resolve("patch"));
        // The files are created out of order. The mysql script is for another platform and the
        // 2023 script is logged, so only three postgre scripts are expected, sorted by name.
        for (String name : List.of("patch_2024_01_02_postgre.sql", "patch_2024_01_01_2_postgre.sql", "patch_2024_01_01_1_postgre.sql",
                "patch_2023_12_31_postgre.sql", "patch_2024_01_01_mysql.sql")) {
            Files.createFile(dir.resolve("patch").resolve(name));
        }

        File output = dir.resolve("output.log").toFile();
        // Uses the same java binary and classpath as the test JVM. Port 0 picks a free port, so
        // the child cannot clash with a server that is already running.
        Process child = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", dir + File.pathSeparator + System.getProperty("java.class.path"),
                DascApplication.class.getName(), "--server.port=0")
                .redirectErrorStream(true).redirectOutput(output).start();
        // Waits up to three minutes. destroyForcibly then makes sure the child does not outlive
        // the test, whether or not it ended.
        boolean ended = child.waitFor(3, TimeUnit.MINUTES);
        child.destroyForcibly();

        assertTrue(ended);
        // Exit code 1 shows that startup was refused; the output must list the unlogged scripts in
        // order.
        assertEquals(1, child.exitValue());
        assertTrue(Files.readString(output.toPath())
                .contains("[patch_2024_01_01_1_postgre.sql, patch_2024_01_01_2_postgre.sql, patch_2024_01_02_postgre.sql]"));
    }

    @Test
    void detectsTheEncodingOfAScriptAndReadsTheDatabaseVersion(@TempDir Path dir) throws Exception {
        PatchChecker checker = TestApplication.bean(PatchChecker.class);
        // The Chinese text gives multi-byte sequences that identify the content as UTF-8.
        Path utf8 = Files.writeString(dir.resolve("utf8.sql"), "-- 补丁脚本：数据字典初始化\nSELECT 1;", StandardCharsets.UTF_8);
        assertEquals("UTF-8", checker.determineFileEncode(utf8.toFile()));
        // An empty file has no bytes to inspect and is reported as GBK.
        assertEquals("GBK", checker.determineFileEncode(Files.createFile(dir.resolve("empty.sql")).toFile()));
        // Runs the given SQL and returns the first value, which here begins with PostgreSQL.
        assertTrue(checker.getDatabaseVersion("SELECT version()").startsWith("PostgreSQL"));
    }
}
