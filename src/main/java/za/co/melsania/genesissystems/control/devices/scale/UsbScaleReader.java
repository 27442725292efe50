/*
 * Reads weight packets from a USB scale through a USB serial driver library and passes parsed
 * readings to a listener on the main thread. The constructor picks an interface and an IN endpoint
 * only to size the read buffer. connect then opens port 0 of the first matching driver and sets or
 * detects the baud rate. start posts a polling pass on the main looper, which hands each blocking
 * read to a single worker thread and reposts itself every 200 ms while the volatile running flag
 * is true. Call connect before start; stop clears the flag, and disconnect also closes the port on
 * the worker.
 */
package za.co.melsania.genesissystems.control.devices.scale;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import za.co.melsania.genesissystems.control.devices.driver.UsbSerialDriver;
import za.co.melsania.genesissystems.control.devices.driver.UsbSerialPort;
import za.co.melsania.genesissystems.control.devices.driver.UsbSerialProber;

public class UsbScaleReader implements ScaleReader {
    private final UsbDevice SELECTED_USB;
    private final UsbManager usbManager;
    private UsbEndpoint usbEndpointIn;
    /**
     * Stays 64 unless the constructor finds an IN endpoint; readData allocates this many bytes on
     * every pass.
     */
    private int MAX_PACKETSIZE = 64;
    public String FORMAT_TYPE = "SERIAL";
    public int READ_TIMEOUT = 1000;
    /**
     * A value of zero or less makes connect detect the rate; the rate in use is passed back with
     * every weight.
     */
    public int BAUD_RATE = 9600;

    private UsbInterface usbInterface;
    private UsbSerialPort port;

    /**
     * Written on the main thread and read on the worker, so volatile keeps both views in step; it
     * decides reposting and weight delivery.
     */
    private volatile boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * detectBaudRate tries these in order and keeps the first rate whose data contains a digit.
     */
    private static final int[] BAUD_RATES = {9600, 4800, 2400, 19200, 38400};

    private ScaleListener listener;

    public UsbScaleReader(Context context, UsbDevice selectedUsbDevice, String data_format, int baudRate, int timeout){
        Log.d("USB_SCALE_READER","USING USB");
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.FORMAT_TYPE = data_format;
        // An empty format falls back to serial parsing.
        if(FORMAT_TYPE.isEmpty()){
            this.FORMAT_TYPE = "SERIAL";
        }
        this.READ_TIMEOUT = timeout;
        // A zero or negative timeout would make no sense for port.read, so it becomes 1000 ms.
        if(this.READ_TIMEOUT<=0){
            this.READ_TIMEOUT = 1000;
        }
        // Stored as given; connect treats zero or less as a request to auto-detect.
        this.BAUD_RATE = baudRate;
        this.SELECTED_USB = selectedUsbDevice;
        getInterfaceDetails();
        if(SELECTED_USB!=null){
            if(usbEndpointIn!=null){
                this.MAX_PACKETSIZE = usbEndpointIn.getMaxPacketSize();
            }
        }
    }

    /**
     * Each rate gets one read of up to 64 bytes with a 1500 ms wait, so a silent scale costs up to
     * about 7.5 s across the five rates. An exception from setParameters or read moves on to the
     * next rate, and -1 means that no rate gave a digit.
     */
    private int detectBaudRate(UsbSerialPort port) {
        byte[] buffer = new byte[64];

        for (int baud : BAUD_RATES) {
            try {
                port.setParameters(baud, 8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);

                int len = port.read(buffer, 1500);
                if (len > 0) {
                    String s = new String(buffer, 0, len);
                    // Any ASCII digit anywhere in the bytes read is enough to accept the rate.
                    if (s.matches(".*[0-9].*")) {
                        return baud;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return -1;
    }

    /**
     * Prefers the first interface with class 3 (HID), subclass 0 and protocol 0, and otherwise
     * uses interface 0. It then takes the first bulk IN endpoint, or failing that the first IN
     * endpoint of any type. Any exception is swallowed, so the fields keep whatever had been set
     * by then.
     */
    void getInterfaceDetails(){
        try{
            if(this.SELECTED_USB!=null){
                this.usbInterface = null;
                Log.e("USB","Interfaces:"+this.SELECTED_USB.getInterfaceCount());
                UsbEndpoint alt_endpoint = null;
                for(int i = 0;i<this.SELECTED_USB.getInterfaceCount();i++){
                    UsbInterface u_interface = this.SELECTED_USB.getInterface(i);
                    Log.e("USB","Interface "+i+" name="+u_interface.getName()+" class="+u_interface.getInterfaceClass()+" subclass="+u_interface.getInterfaceSubclass()+" alt="+u_interface.getAlternateSetting()+" protocol="+u_interface.getInterfaceProtocol());
                    if(this.usbInterface==null && u_interface.getInterfaceClass() == 3 && u_interface.getInterfaceSubclass() == 0 && u_interface.getInterfaceProtocol() == 0){
                        //Actual HID Interface
                        this.usbInterface = u_interface;
                    }
                }
                if(this.usbInterface==null){
                    Log.e("USB","NO HID Interface");
                    if(this.SELECTED_USB.getInterfaceCount()>0){
                        this.usbInterface = this.SELECTED_USB.getInterface(0);
                    }
                    if(this.usbInterface==null){
                        Log.e("USB","NO Valid Interface");
                    }
                }
                Log.e("USB","Interfaces Endpoints:"+this.usbInterface.getEndpointCount());
                for(int e = 0;e<this.usbInterface.getEndpointCount();e++){
                    UsbEndpoint endpoint = this.usbInterface.getEndpoint(e);
                    Log.e("USB","Endpoints "+e+" Direction="+endpoint.getDirection()+" Attributes="+endpoint.getAttributes()+" Interval="+endpoint.getInterval()+" Address="+endpoint.getAddress()+" Type="+endpoint.getType());
                    // Kept as a fallback for interfaces that have no bulk IN endpoint.
                    if(alt_endpoint==null && endpoint.getDirection()==UsbConstants.USB_DIR_IN){
                        alt_endpoint = endpoint;
                    }
                    if(endpoint.getDirection()==UsbConstants.USB_DIR_IN && endpoint.getType()==UsbConstants.USB_ENDPOINT_XFER_BULK) {
                        this.usbEndpointIn = endpoint;
                        break;
                    }
                }
                if(this.usbEndpointIn==null){
                    this.usbEndpointIn = alt_endpoint;
                }
            }
        }catch(Exception e){
            // fillInStackTrace only resets the trace; nothing is logged or rethrown.
            e.fillInStackTrace();
        }
    }

    @Override
    public void connect() {
        // Only drivers.get(0) and its first port are used, so list order decides which device is
        // opened.
        List<UsbSerialDriver> drivers = new ArrayList<>();
        if(this.SELECTED_USB!=null){
            UsbSerialDriver selectedDriver = UsbSerialProber.getDefaultProber().probeDevice(SELECTED_USB);
            if(selectedDriver!=null){
                drivers.add(selectedDriver);
            }
        }else if(drivers.isEmpty()){
            List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);
            for(UsbSerialDriver usbSerialDriver : availableDrivers){
                if(usbSerialDriver!=null){
                    for(UsbSerialPort usbSerialPort : usbSerialDriver.getPorts()){
                        if(usbSerialPort!=null){
                            UsbDevice usbDevice = usbSerialPort.getDevice();
                            for(int i = 0;i<usbDevice.getInterfaceCount();i++){
                                UsbInterface u_interface = usbDevice.getInterface(i);
                                if(u_interface.getInterfaceClass()==UsbConstants.USB_CLASS_HID || u_interface.getInterfaceClass()==UsbConstants.USB_CLASS_VENDOR_SPEC){
                                    drivers.add(usbSerialDriver);
                                }
                            }
                        }
                    }

                }
            }
        }
        // The listener is called directly on the caller's thread here, not through the handler.
        if(drivers.isEmpty()){
            Log.e("USB_SCALE_READER","No USB scale found");
            if(this.listener!=null){
                this.listener.onError("No USB scale found");
            }
            return;
        }
        UsbSerialDriver driver = drivers.get(0);
        UsbDeviceConnection deviceConnection = usbManager.openDevice(driver.getDevice());
        this.port = driver.getPorts().get(0);
        try {
            this.port.open(deviceConnection);
            int mBaudRate = this.BAUD_RATE;
            // A non-positive configured rate triggers detection on the port that was just opened.
            if(mBaudRate<=0){
                mBaudRate = detectBaudRate(this.port);
            }
            // If detection returned -1, setParameters is skipped and BAUD_RATE keeps its
            // non-positive value.
            if(mBaudRate>0){
                BAUD_RATE = mBaudRate;
                this.port.setParameters(BAUD_RATE, 8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);
            }
        }catch (Exception e){
            // Closing the connection on failure keeps a failed open from holding the device.
            if(deviceConnection!=null){
                deviceConnection.close();
            }
            Log.e("USB_SCALE_READER", e.getMessage());
            if(this.listener!=null){
                this.listener.onError(e.getMessage());
                this.listener.onStatus(this.running,"Connecting Error");
            }
        }

    }

    @Override
    public void start() {
        // Set before posting so that the first pass does not return at its running check.
        this.running = true;
        try{
            if(this.listener!=null){
                this.listener.onStatus(this.running,"Starting");
            }
            startReading();
        }catch(Exception e){
            this.running = false;
            stopReading();
            if(this.listener!=null){
                this.listener.onStatus(this.running,"Start Reading Data Error");
            }
        }
    }

    private void startReading() {
        try{
            // The pass runs on the main looper but only hands work to the executor, so the UI
            // thread never blocks on a read.
            handler.post(scaleReaderRunnable);
        }catch(Exception e){
            e.fillInStackTrace();
        }
    }

    private void stopReading() {
        try{
            // Removes queued passes, including delayed reposts; a read already running on the
            // worker is not interrupted and only skips its repost.
            handler.removeCallbacks(scaleReaderRunnable);
        }catch(Exception e){
            e.fillInStackTrace();
        }
    }

    private static final int POLL_INTERVAL_MS = 200;
    /**
     * Reschedules itself after every pass while running. Each pass runs port.read on the executor,
     * so the main thread does not wait up to READ_TIMEOUT ms for it.
     */
    private final Runnable scaleReaderRunnable = new Runnable() {
        @Override
        public void run() {
            // A pass posted just before stop() ends here, so nothing reaches a shut executor.
            if(!running){
                return;
            }
            // Captured so the worker reposts the outer polling runnable and not the inner one.
            final Runnable self = this;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    readData();
                    // Checked again after the read, because stop may have run during a read that
                    // blocked for up to READ_TIMEOUT ms.
                    if(running){
                        handler.postDelayed(self, POLL_INTERVAL_MS);
                    }
                }
            });
        }
    };

    /**
     * Runs on the worker thread. Any exception, including a read on a port that connect never
     * opened, clears running, removes queued passes and posts "Error Reading Data" to the main
     * thread.
     */
    private void readData(){
        try{
            final byte[] buffer = new byte[this.MAX_PACKETSIZE];
            if(this.running){
                try{
                    int len = this.port.read(buffer, this.READ_TIMEOUT);
                    // Bytes are parsed only when a listener is set; otherwise they are read and
                    // dropped.
                    if(len>0 && this.listener!=null){
                        WeightData data = null;
                        switch (FORMAT_TYPE){
                            case "HID":
                                // The HID and STANDARD parsers get the whole buffer without len,
                                // so bytes past len are the zeros of the fresh buffer from this
                                // pass.
                                data = ScaleParser.parseHid(buffer);
                                if(data!=null){
                                    postWeight(data);
                                }
                                break;
                            case "STANDARD":
                                data = ScaleParser.parseStandard(buffer);
                                if(data!=null){
                                    postWeight(data);
                                }
                                break;
                            case "SERIAL":
                            // Unknown format strings fall through to the serial parser, which is
                            // the only one given len.
                            default:
                                data = ScaleParser.parseSerial(buffer, len);
                                if(data!=null){
                                    postWeight(data);
                                }
                                break;
                        }
                    }
                }catch (Exception e){
                    Log.e("USB_SCALE_READER_RUN", e.getMessage());
                    this.running = false;
                    stopReading();
                    if(this.listener!=null){
                        postStatus(this.running,"Error Reading Data");
                    }
                }
            }
        }catch (Exception ex){
            ex.fillInStackTrace();
            this.running = false;
            stopReading();
            if(this.listener!=null){
                postStatus(this.running,"Error Reading Data");
            }
        }
    }

    /**
     * Runs on the main thread and checks running again there, so readings queued just before stop
     * are not delivered after it.
     */
    private void postWeight(final WeightData data){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(running && listener!=null){
                    listener.onWeight(data,BAUD_RATE,READ_TIMEOUT);
                }
            }
        });
    }

    /**
     * Has no running check, so an error status still arrives after the flag has been cleared.
     */
    private void postStatus(final boolean state, final String status){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(listener!=null){
                    listener.onStatus(state,status);
                }
            }
        });
    }

    @Override
    public void stop() {
        // The flag is cleared first so that a pass finishing on the worker at this moment does not
        // repost.
        this.running = false;
        stopReading();
        if(this.listener!=null){
            this.listener.onStatus(this.running,"Manually Stopped");
        }
    }

    @Override
    public void disconnect() {
        // Stops polling, then closes the port and its USB device connection on the executor,
        // once a read in progress has ended.
        stop();
        // Because of this guard a second call only stops polling; after shutdown the executor
        // takes no more work.
        if(!executor.isShutdown()){
            // Queued behind any read in progress on the single worker thread, so the port is never
            // closed in the middle of a read.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try{
                        if(port!=null){
                            port.close();
                        }
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                }
            });
            executor.shutdown();
        }
    }

    @Override
    public void setListener(ScaleListener listener) {
        // postWeight and postStatus read the field when they run, so a new listener also receives
        // callbacks that are already queued.
        this.listener = listener;
    }
}
