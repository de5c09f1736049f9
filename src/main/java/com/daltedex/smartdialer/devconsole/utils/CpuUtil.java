package com.daltedex.smartdialer.devconsole.utils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU time of a process, in clock ticks, from /proc.
 */
public class CpuUtil {

    /** utime + stime + cutime + cstime of the process, 0 when it can't be read. */
    public static long getProcCpuTime(int pid) {
        if (pid <= 0) {
            return 0;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/stat"))) {
            String line = reader.readLine();
            // Fields after the command name, which is in parentheses and may hold spaces.
            String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
            return Long.parseLong(fields[11]) + Long.parseLong(fields[12])
                    + Long.parseLong(fields[13]) + Long.parseLong(fields[14]);
        } catch (Exception e) {
            return 0;
        }
    }
}
