package za.co.melsania.genesissystems.control.serialports;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the serial device files from the serial drivers in /proc/tty/drivers.
 */
public class SerialPortFinder {

    public static class Driver {
        private final String name;
        private final String deviceRoot;

        public Driver(String name, String deviceRoot) {
            this.name = name;
            this.deviceRoot = deviceRoot;
        }

        public String getName() {
            return name;
        }

        /**
         * The /dev nodes whose path starts with this driver's root, as /dev/ttyS for ttyS0, ttyS1.
         */
        public List<File> getDevices() {
            List<File> devices = new ArrayList<>();
            File[] files = new File("/dev").listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getAbsolutePath().startsWith(deviceRoot)) devices.add(file);
                }
            }
            return devices;
        }
    }

    /**
     * A line of /proc/tty/drivers: name, node root, major, minor range, type.
     */
    List<Driver> getDrivers() throws IOException {
        List<Driver> drivers = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/tty/drivers"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] w = line.trim().split(" +");
                if (w.length >= 5 && w[w.length - 1].equals("serial")) {
                    drivers.add(new Driver(w[0], w[1]));
                }
            }
        }
        return drivers;
    }

    public List<File> getAllDevices() throws IOException {
        List<File> devices = new ArrayList<>();
        for (Driver driver : getDrivers()) {
            devices.addAll(driver.getDevices());
        }
        return devices;
    }
}
