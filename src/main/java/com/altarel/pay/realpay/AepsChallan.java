/*
 * Shows a transaction receipt built from intent extras, then lets the user share a screenshot of
 * it or print that screenshot on a paired Bluetooth device. onCreate fills the text views and
 * starts StartSharing. StartSharing draws the window into a bitmap and writes it to a file. When
 * the file exists, it stores it in printableFile and offers a send dialog. The print button runs
 * StartPrinting.openBluetooth, which lists bonded devices through ShowDevices. Tapping a row
 * builds a StartPrinting for that row's position, which opens an RFCOMM socket, starts a reply
 * listener and writes the whole file. The devices array and the list rows share one order, and
 * printing reads printableFile, which is set only after StartSharing has written the file.
 */
package com.altarel.pay.realpay;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

public class AepsChallan extends AppCompatActivity
{

    /**
     * Receipt values copied from the intent extras in onCreate; they are only displayed, and the
     * shared or printed image is a screenshot of those views.
     */
    private String txnType = "", status = "", message = "", tramitarTxnId = "", merchantTxnId = "", bankRRN = "",
            withdrawalAmount = "", userAdhaar = "", deviceUsed = "", currentBalance = "", Path = "";
    /**
     * Set in StartSharing.onPostExecute once the image file exists and read by the print thread;
     * until then it is null.
     */
    private File  printableFile = null;
    private TextView txnTypeTV, statusTV, messageTV, tramitarTxnIdTV, merchantTxnIdTV, bankRRNTV, withdrawalAmountTV, userAdhaarTV, deviceUsedTV, currentBalanceTV;
    private Intent intent;
    private Context context;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Rebuilt on every openBluetooth call in the bonded-set iteration order, so index i is the
     * device shown in list row i.
     */
    private BluetoothDevice[] devices;
    private BluetoothDevice mmDevice;
    private BluetoothSocket mmSocket;
    private OutputStream mmOutputStream;
    private InputStream mmInputStream;
    /**
     * The reply listener; print interrupts it before opening a new socket.
     */
    private Thread workerThread;
    /**
     * Holds bytes of the current reply line until a newline arrives; readBufferPosition is the
     * next free slot.
     */
    private byte[] readBuffer;
    private int readBufferPosition;
    /**
     * Volatile because onDestroy and the listener's own error path write it on one thread while
     * the listener loop reads it on another.
     */
    private volatile boolean stopWorker;
    AlertDialog.Builder alert1;
    AlertDialog dialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_challan);


        txnTypeTV = findViewById(R.id.txnType);
        statusTV = findViewById(R.id.status);
        messageTV = findViewById(R.id.message);
        tramitarTxnIdTV = findViewById(R.id.tramitarTxnId);
        merchantTxnIdTV = findViewById(R.id.merchantTxnId);
        bankRRNTV = findViewById(R.id.bankRRN);
        withdrawalAmountTV = findViewById(R.id.withdrawalAmount);
        currentBalanceTV = findViewById(R.id.currentBalance);
        userAdhaarTV = findViewById(R.id.userAdhaar);
        deviceUsedTV = findViewById(R.id.deviceUsed);


        intent = getIntent();
        context = AepsChallan.this;
        Path = new DIR(context).createDirectory();


        txnType = intent.getStringExtra("txnType");
        status = intent.getStringExtra("status");
        message = intent.getStringExtra("message");
        tramitarTxnId = intent.getStringExtra("tramitarTxnId");
        merchantTxnId = intent.getStringExtra("merchantTxnId");
        bankRRN = intent.getStringExtra("bankRRN");
        withdrawalAmount = intent.getStringExtra("withdrawalAmount");
        currentBalance = intent.getStringExtra("currentBalance");
        userAdhaar = intent.getStringExtra("userAdhaar");
        deviceUsed = intent.getStringExtra("deviceUsed");


        txnTypeTV.setText(txnType);
        statusTV.setText(status);
        messageTV.setText(message);
        tramitarTxnIdTV.setText(tramitarTxnId);
        merchantTxnIdTV.setText(merchantTxnId);
        bankRRNTV.setText(bankRRN);
        // Prefixes the amount with the rupee sign; a missing extra is concatenated as the text
        // "null".
        withdrawalAmountTV.setText("\u20B9" + withdrawalAmount);
        currentBalanceTV.setText("\u20B9" + currentBalance);
        userAdhaarTV.setText(userAdhaar);
        deviceUsedTV.setText(deviceUsed);

        findViewById(R.id.print).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The no-argument StartPrinting only opens the device picker, so its location
                // stays 0 and is never used.
                new StartPrinting().openBluetooth();
            }
        });

        // The screenshot is taken as soon as the views have been filled, before the user does
        // anything.
        new StartSharing().execute();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the enable request sent from openBluetooth.
        // The device list reopens only after the user has turned Bluetooth on; a declined request
        // does nothing.
        if(requestCode == 0 && resultCode == RESULT_OK)
        {
            new StartPrinting().openBluetooth();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Leaving the receipt stops the reply listener and closes the printer socket.
        stopWorker = true;
        try
        {
            if(mmSocket != null)
                mmSocket.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /***************************************************************************************************************
     ***************************************************************************************************************
     ////////////////////////////////////////// For Stating Printing Class ////////////////////////////////////////////
     ***************************************************************************************************************
     ***************************************************************************************************************/

    class StartPrinting
    {
        /**
         * Index into devices of the tapped row; print uses it to choose the device, e.g. a tap on
         * the third row gives 2 and connects to devices[2].
         */
        int location;

        public StartPrinting()
        {

        }

        public StartPrinting(int location)
        {
            this.location = location;
        }

        /**
         * Has three outcomes. With no adapter it shows a toast. With Bluetooth off it asks to
         * enable it, and onActivityResult reopens the picker. With Bluetooth on it shows a dialog
         * of bonded devices. With zero bonded devices no dialog appears.
         */
        public void openBluetooth()
        {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(mBluetoothAdapter != null)
            {
                if(mBluetoothAdapter.isEnabled())
                {
                    Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();
                    int count = bondedDevices.size();
                    ArrayList<String[]> List = new ArrayList<>();
                    // Reallocated here so positions always match the list being built in this
                    // call.
                    devices = new BluetoothDevice[count];
                    if(count > 0)
                    {
                        int findId = 0;
                        for (BluetoothDevice device : bondedDevices)
                        {
                            devices[findId] = device;
                            String[] Desc = new String[3];
                            Desc[0] = device.getName();
                            Desc[2] = device.getAddress();
                            // A device with no class info is treated as uncategorized.
                            int device_class = device.getBluetoothClass() != null ? device.getBluetoothClass().getMajorDeviceClass() : BluetoothClass.Device.Major.UNCATEGORIZED;
                            // The label strings written here are matched back in
                            // ShowDevices.getView to pick an icon, so both chains must use the
                            // same spelling. A major class missing from this chain leaves Desc[1]
                            // null, and that row keeps the layout's default icon.
                            if(device_class == BluetoothClass.Device.Major.AUDIO_VIDEO)
                            {
                                Desc[1] = "AUDIO_VIDEO";
                            } else if(device_class == BluetoothClass.Device.Major.COMPUTER)
                            {
                                Desc[1] = "COMPUTER";
                            } else if(device_class == BluetoothClass.Device.Major.HEALTH)
                            {
                                Desc[1] = "HEALTH";
                            } else if(device_class == BluetoothClass.Device.Major.IMAGING)
                            {
                                Desc[1] = "IMAGING";
                            } else if(device_class == BluetoothClass.Device.Major.MISC)
                            {
                                Desc[1] = "MISC";
                            } else if(device_class == BluetoothClass.Device.Major.NETWORKING)
                            {
                                Desc[1] = "NETWORKING";
                            } else if(device_class == BluetoothClass.Device.Major.PERIPHERAL)
                            {
                                Desc[1] = "PERIPHERAL";
                            } else if(device_class == BluetoothClass.Device.Major.PHONE)
                            {
                                Desc[1] = "PHONE";
                            } else if(device_class == BluetoothClass.Device.Major.TOY)
                            {
                                Desc[1] = "TOY";
                            } else if(device_class == BluetoothClass.Device.Major.UNCATEGORIZED)
                            {
                                Desc[1] = "UNCATEGORIZED";
                            } else if(device_class == BluetoothClass.Device.Major.WEARABLE)
                            {
                                Desc[1] = "WEARABLE";
                            }
                            List.add(Desc);
                            findId++;
                        }
                        // Any failure while building or showing the dialog is swallowed, and the
                        // user then sees no picker.
                        try
                        {
                            alert1 = new AlertDialog.Builder(context);
                            alert1.setMessage("Please Wait...");
                            alert1.setCancelable(false);
                            LayoutInflater inflater_Alert = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                            View AlertView = inflater_Alert.inflate(R.layout.bluetoothdevices, null);
                            ListView listView = AlertView.findViewById(R.id.paireddevices);
                            ShowDevices adapter = new ShowDevices(List);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();


                            // Close only dismisses the picker; nothing is connected until a row is
                            // tapped.
                            alert1.setPositiveButton("Close", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.cancel();
                                }
                            });

                            alert1.setView(AlertView);
                            dialog1 = alert1.create();
                            dialog1.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                            dialog1.setTitle(getResources().getString(R.string.app_name));
                            dialog1.show();

                            // The window attributes are changed after the first show so that the
                            // dialog window already exists. Height is fixed at 800 pixels and the
                            // window is offset by -80 on the y axis.
                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            lp.copyFrom(dialog1.getWindow().getAttributes());
                            lp.height = 800;
                            lp.y = -80;
                            dialog1.getWindow().setAttributes(lp);

                            dialog1.show();
                        } catch (Exception exc)
                        {

                        }
                    }
                } else
                {
                    // This local shadows the intent field. Request code 0 is the one
                    // onActivityResult checks.
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(intent, 0);
                }
            } else
            {
                Toast.makeText(context, "No Bluetooth Adapter Available", Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Runs on the thread started by the row click, never on the UI thread, because connect
         * blocks. It returns after starting the write thread; the bytes go out later.
         */
        public void print()
        {
            BluetoothDevice connectDevice = devices[location];
            // The standard Serial Port Profile UUID, used to reach a device's serial RFCOMM
            // service.
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
            try
            {
                // A socket and listener left from an earlier tap are released before the new one.
                if(mmSocket != null)
                {
                    if(workerThread != null)
                        workerThread.interrupt();
                    mmSocket.close();
                }
                mmSocket = connectDevice.createRfcommSocketToServiceRecord(uuid);
                // connect() blocks until the link is up or fails. Here it runs on the background
                // thread that the row click handler starts. On failure the catch prints the trace
                // and nothing is sent.
                mmSocket.connect();
                mmOutputStream = mmSocket.getOutputStream();
                mmInputStream = mmSocket.getInputStream();

                // The listener starts before the write so that replies sent during printing are
                // caught.
                beginListenForData();
                // Writing happens on yet another thread. A missing printableFile makes length()
                // throw there, which shows the failure toast.
                class MyThread implements Runnable
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // The whole file is read into one array and sent in one write, so its
                            // length must fit in an int. A failure in reading or writing is shown
                            // as a toast.
                            int size = (int) printableFile.length();

                            byte[] rawbytes = new byte[size];

                            FileInputStream in = new FileInputStream(printableFile);
                            // One read call fills the array sized from the file length, and the
                            // same array is written in one call.
                            in.read(rawbytes);
                            in.close();
                            mmOutputStream.write(rawbytes);
                        } catch (Exception exc)
                        {
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Toast.makeText(context, "Receipt could not be printed", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                    public void execute()
                    {
                        new Thread(this).start();
                    }
                }
                new MyThread().execute();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Polls available() in a loop and copies bytes into readBuffer until a line feed. Each
         * complete line is decoded as US-ASCII and posted as a toast; for example, the bytes O, K,
         * 10 show "OK". Bytes after the last line feed stay buffered for the next chunk.
         */
        void beginListenForData()
        {
            try
            {
                // The Handler binds to the main looper, so toasts posted by the worker show on the
                // UI thread.
                final Handler handler = new Handler(context.getMainLooper());
                // 10 is the ASCII line feed, which marks the end of one reply.
                final byte delimiter = 10;

                // Reset so that a listener for a new connection starts with an empty line and is
                // not stopped by an earlier flag.
                stopWorker = false;
                readBufferPosition = 0;
                readBuffer = new byte[1024];

                workerThread = new Thread(new Runnable()
                {
                    public void run()
                    {
                        // The loop ends when print interrupts the thread before reconnecting, when
                        // onDestroy sets stopWorker, or after a read error.
                        while (!Thread.currentThread().isInterrupted() && !stopWorker)
                        {
                            try
                            {
                                int bytesAvailable = mmInputStream.available();
                                if (bytesAvailable > 0)
                                {
                                    byte[] packetBytes = new byte[bytesAvailable];
                                    mmInputStream.read(packetBytes);
                                    for (int i = 0; i < bytesAvailable; i++)
                                    {

                                        byte b = packetBytes[i];
                                        if (b == delimiter)
                                        {
                                            // Only the bytes before the delimiter are kept; the
                                            // delimiter itself is dropped.
                                            byte[] encodedBytes = new byte[readBufferPosition];
                                            System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                            final String data = new String(encodedBytes, "US-ASCII");
                                            // Reset before the post so that the next line starts
                                            // at slot 0.
                                            readBufferPosition = 0;

                                            handler.post(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        } else
                                        {
                                            readBuffer[readBufferPosition++] = b;
                                        }
                                    }
                                }
                            } catch (IOException ex)
                            {
                                // A closed or broken stream ends the loop instead of retrying.
                                stopWorker = true;
                            }
                        }
                    }
                });

                workerThread.start();

            } catch (Exception exc)
            {
                exc.printStackTrace();
            }
        }
    }

    /***************************************************************************************************************
     ***************************************************************************************************************
     ////////////////////////////////////////// For Paired Bluetooth Devices ////////////////////////////////////////////
     ***************************************************************************************************************
     ***************************************************************************************************************/

    class ShowDevices extends BaseAdapter
    {
        private ArrayList<String[]> List;
        private LayoutInflater inflater;


        public ShowDevices(ArrayList<String[]> list)
        {
            this.List = list;
            inflater = (LayoutInflater) AepsChallan.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            // A null list counts as no rows.
            if(List != null)
                return List.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int arg0)
        {
            return null;
        }

        @Override
        public long getItemId(int arg0)
        {
            return 0;
        }


        @Override
        public void notifyDataSetChanged()
        {
            super.notifyDataSetChanged();
        }

        class Holder
        {
            ImageView iconimage;
            TextView devicename;
            TextView devicmac;
        }

        /**
         * Inflates a fresh row on every call and ignores the recycled view, so the holder is local
         * and is not kept on the view.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent)
        {
            if(getCount() > 0)
            {
                Holder holder = new Holder();
                view = inflater.inflate(R.layout.bluetoothdevice, null);

                holder.iconimage = view.findViewById(R.id.iconimage);
                holder.devicename = view.findViewById(R.id.devicename);
                holder.devicmac = view.findViewById(R.id.devicmac);

                final String[] list = List.get(position);
                holder.devicename.setText(list[0]);
                holder.devicmac.setText(list[2]);

                // Chooses the icon from the label set in openBluetooth; the comparison ignores
                // case.
                if("AUDIO_VIDEO".equalsIgnoreCase(list[1]))
                {
                    holder.iconimage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.moviesymbolofvideocamera));
                } else if("COMPUTER".equalsIgnoreCase(list[1]))
                {
                    holder.iconimage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.laptop));
                } else if("HEALTH".equalsIgnoreCase(list[1]))
                {
                    holder.iconimage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.firstaid));
                } else if("IMAGING".equalsIgnoreCase(list[1]))
                {
                    holder.iconimage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.photoofalandscape));
                } else if("MISC".equalsIgnoreCase(list[1]))
                {
                    holder.iconimage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.medal));
                } else if("NETWORKING".equalsIgnoreCase(list[1]))
                {
                    holder.iconimage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.share));
                } else if("PERIPHERAL".equalsIgnoreCase(list[1]))
                {
                    holder.iconimage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.toolsandutensils));
                } else if("PHONE".equalsIgnoreCase(list[1]))
                {
                    holder.iconimage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.phoneicon));
                } else if("TOY".equalsIgnoreCase(list[1]))
                {
                    holder.iconimage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.teddybear));
                } else if("UNCATEGORIZED".equalsIgnoreCase(list[1]))
                {
                    holder.iconimage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.unknownprofile));
                } else if("WEARABLE".equalsIgnoreCase(list[1]))
                {
                    holder.iconimage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.wearable));
                }


                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // A tap connects to the device at the same position in devices and sends
                        // the file to it, off the UI thread.
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // position is final and captured here, which ties the tap to
                                // devices[position].
                                new StartPrinting(position).print();
                            }
                        }).start();

                    }
                });
            } else
            {
                // With an empty list no row view is returned.
                view = null;
            }
            return view;
        }
    }

    /***************************************************************************************************************
     ***************************************************************************************************************
     ////////////////////////////////////////// For Sharing Report Class ////////////////////////////////////////////
     ***************************************************************************************************************
     ***************************************************************************************************************/

    class StartSharing extends AsyncTask<String, String, String>
    {
        private AlertDialog shareDialog;
        private AlertDialog.Builder shareAlertBuilder;
        private Bitmap bitmap;
        private View rootView;
        private File imageFile;
        private DIR dir;
        private String mPath, file;

        @Override
        protected void onPreExecute()
        {
            try
            {
                file = "";
                dir = new DIR(context);
                // The fixed name is appended to the directory string, so each run overwrites the
                // same file.
                mPath = dir.createDirectory() + "myimage.png";
                rootView = AepsChallan.this.getWindow().getDecorView().getRootView();
                rootView.setDrawingCacheEnabled(true);
                // Measures with the view's current size as an unspecified hint and lays it out at
                // its current position, so the drawing covers the measured area.
                rootView.measure(View.MeasureSpec.makeMeasureSpec(rootView.getWidth(), View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(rootView.getHeight(), View.MeasureSpec.UNSPECIFIED));
                rootView.layout((int) rootView.getX(), (int) rootView.getY(), (int) rootView.getX() + rootView.getMeasuredWidth(), (int) rootView.getY() + rootView.getMeasuredHeight());

                rootView.buildDrawingCache();
                // Sized from the view's width and height at four bytes per pixel. For example,
                // 1920 by 1080 takes about 8.3 MB.
                bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                rootView.draw(canvas);
                rootView.setDrawingCacheEnabled(false);
                imageFile = new File(mPath);
            } catch (Exception exc)
            {
                // Any failure here leaves imageFile unset, so doInBackground throws, returns an
                // empty string, and no dialog is shown.
                Toast.makeText(context, "Receipt could not be captured", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPostExecute(final String result)
        {
            AepsChallan.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // An empty result leaves printableFile as it was and shows nothing.
                    if(!result.equalsIgnoreCase(""))
                    {
                        final File imageFile = new File(result);
                        // From here on the print thread has a file to send.
                        printableFile = imageFile;
                        try
                        {
                            shareAlertBuilder = new AlertDialog.Builder(context);
                            shareAlertBuilder.setMessage(getResources().getString(R.string.share_report));
                            // The dialog cannot be cancelled and has only the send button, so that
                            // button is the only way to close it.
                            shareAlertBuilder.setCancelable(false);

                            shareAlertBuilder.setPositiveButton("Send via Whatsapp", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.cancel();

                                    Intent intent = new Intent();
                                    intent.setType("image/*");
                                    intent.setAction(Intent.ACTION_SEND);
                                    // Limits the send to the one package named here. If that
                                    // package cannot take the intent, startActivity throws
                                    // ActivityNotFoundException and its message is shown as a
                                    // toast.
                                    intent.setPackage("com.whatsapp");
                                    intent.putExtra(Intent.EXTRA_TEXT, "Please Download It...");
                                    // Passes the image as a file URI built from the saved path.
                                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    try
                                    {
                                        startActivity(Intent.createChooser(intent, "Transaction Slip"));
                                    } catch (ActivityNotFoundException ex)
                                    {

                                        Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            shareDialog = shareAlertBuilder.create();
                            shareDialog.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
                            shareDialog.setTitle(getResources().getString(R.string.app_name));
                            shareDialog.show();
                        } catch (Exception e)
                        {

                        }
                    }
                }
            });
        }

        @Override
        protected String doInBackground(String... urls)
        {
            String filePath = "";
            try
            {
                FileOutputStream fos = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                byte[] bitmapdata = bos.toByteArray();

                String path = imageFile.getAbsolutePath();
                File file = new File(path);
                // The delete happens before the second write, so the PNG replaces the JPEG at the
                // same path.
                if(file.exists())
                    file.delete();
                FileOutputStream fos1 = new FileOutputStream(path);
                fos1.write(bitmapdata, 0, bitmapdata.length);
                fos1.close();

                if(new File(path).exists())
                    filePath = path;
                else
                    filePath = "";
                // Clears the reference so the large bitmap can be reclaimed once the file is
                // written.
                bitmap = null;
            } catch (Exception exc)
            {

            }
            return filePath;
        }

    }
}
