/*
 * A WorkManager worker that keeps AdvertsService bound and playing. When constructed, and again in
 * doWork, it reinitialises GENESIS if GENESIS.NeedsRestart() says so, then binds to AdvertsService
 * unless GENESIS.isBoundAdverts is already true. Binding state is shared with other runs through
 * static fields on GENESIS: onServiceConnected stores the service in GENESIS.Adverts_Service, sets
 * the flag and starts playback, and onStopped unbinds and clears the flag.
 */
package za.co.melsania.genesissystems.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;

public class AdvertWorker extends Worker {
    /**
     * Kept so that IniService and onStopped bind and unbind with the same context.
     */
    private Context mContext;

    public AdvertWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        try {
            mContext = context;
            // Binding starts in the constructor, so every instance WorkManager creates tries to
            // bind before doWork runs unless the service is already bound.
            IniService();
        }catch(Exception e){
            // Exceptions are caught and not rethrown, so construction always completes even if
            // binding failed.
            e.fillInStackTrace();
        }
    }


    public void IniService(){
        try{
            LOCAL_SESSION session = new LOCAL_SESSION(mContext);
            if(GENESIS.NeedsRestart()){
                // GENESIS is reinitialised with the app id and module held in the local session
                // before binding.
                GENESIS.ini(mContext, session.APP_ID, session.APP_MODULE);
            }

            try {
                Intent serviceIntent = new Intent(mContext, AdvertsService.class);
                // The static flag stops repeated worker runs from binding again while a connection
                // is live.
                if(!GENESIS.isBoundAdverts){
                    mContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE); // Bind to the service
                }
            }catch (Exception e){e.fillInStackTrace();}
        }catch (Throwable e){e.fillInStackTrace();}
    }


    @NonNull
    @Override
    public Result doWork() {
        try{
            if(!isStopped()){
                if(!GENESIS.isBoundAdverts){
                    IniService();
                }
            }
        }catch(Throwable e){e.fillInStackTrace();}

        // Reports success even when binding failed, because every throwable is caught above.
        return Result.success();
    }


    // Define the connection interface to manage the service
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // This cast holds because AdvertsService.onBind returns its ServiceBinder.
            AdvertsService.ServiceBinder binder = (AdvertsService.ServiceBinder) service;
            GENESIS.Adverts_Service = binder.getService();
            GENESIS.isBoundAdverts = true;


            // Playback starts with an empty account string, which PlayAdverts stores and uses in
            // its advert query.
            GENESIS.Adverts_Service.PlayAdverts("");
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            GENESIS.isBoundAdverts = false;
        }
    };




    @Override
    public void onStopped() {
        super.onStopped();
        try {
            mContext.unbindService(connection);
            GENESIS.isBoundAdverts = false;
        }catch (Exception e){e.fillInStackTrace();}
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

    }

}
