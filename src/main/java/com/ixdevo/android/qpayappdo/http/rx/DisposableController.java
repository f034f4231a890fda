/*
 * Keeps one CompositeDisposable per string key in a static map, so all requests added under one
 * key can be cancelled together with remove, or every group at once with removeAll.
 */
package com.ixdevo.android.qpayappdo.http.rx;

import com.ixdevo.android.leposnetwork.util.MyLog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class DisposableController {
    private static HashMap<String,CompositeDisposable> netManager = new HashMap<>();

    public  static  void  add(String key,Disposable disposable){
        MyLog.info(DisposableController.class.getSimpleName(), "add key = " + key);
        if(netManager.containsKey(key)){
            // Keys are never taken out of the map, so a key that was cleared earlier reuses its
            // composite, which still accepts new disposables after clear.
            netManager.get(key).add(disposable);
        }else{
            CompositeDisposable commParams = new CompositeDisposable();
            commParams.add(disposable);
            netManager.put(key,commParams);
        }
    }

    public  static void  remove(String key){
        try{
            if (netManager.containsKey(key)){
                netManager.get(key).clear();
            }
        }catch (Exception e){
            MyLog.info(e);
        }
    }

    public static void removeAll(){
        for (Map.Entry<String, CompositeDisposable> entry : netManager.entrySet()) {
            entry.getValue().clear();
        }
    }
}
