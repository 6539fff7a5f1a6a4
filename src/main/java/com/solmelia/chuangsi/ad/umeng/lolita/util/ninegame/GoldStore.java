/*
 * Keeps the player's gold and diamonds in static fields and persists them to the private file
 * gold.dat. The file holds a SerializedWallet wrapping a JSON string. saveWallet writes gold,
 * diamond, a device token as id, and the file's modification time. loadWallet reads the file back
 * through parseWallet and zeroes the balances unless the id matches this device's token and the
 * file time is within 1001 ms of the stored time. wallet starts null, so load or parse must run
 * before getWallet.
 */
package com.solmelia.chuangsi.ad.umeng.lolita.util.ninegame;

import android.content.Context;

import com.solmelia.chuangsi.ad.umeng.lolita.data.model.SerializedWallet;
import com.solmelia.chuangsi.ad.umeng.lolita.data.model.WalletData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

import org.json.JSONException;
import org.json.JSONObject;

public class GoldStore {
	public static String userId;
	public static long lastUpdateTime;
	/**
	 * Replaced rather than mutated by parseWallet and by the reset branches of loadWallet, so an
	 * old reference goes stale after a load.
	 */
	public static WalletData wallet;

    public static WalletData getWallet()
    {
          return wallet;
    }
    
    public static void parseWallet(String data)
    {
        JSONObject object;
        // The new wallet is created first, so a JSON error still leaves 0 diamonds and 100 gold.
        // userId and lastUpdateTime keep their earlier values if parsing fails before they are
        // set.
        wallet = new WalletData();
        try {
            object = new JSONObject(data);
            userId = object.getString("id");
            lastUpdateTime = object.getLong("lastupdatetime");
            wallet.setDiamond(object.getInt("diamond"));
            wallet.setGold(object.getInt("gold"));
        } catch (JSONException e) {
            wallet.setDiamond(0);
            wallet.setGold(100);
            e.printStackTrace();
        }

    }
    
    public static boolean saveWallet(Context ctx){
        boolean result = true;
        try {
            File walletFile = new File(ctx.getFilesDir().getAbsolutePath() +"/gold.dat");
            FileOutputStream out = ctx.openFileOutput("gold.dat",Context.MODE_PRIVATE);
            ObjectOutputStream objOut = new ObjectOutputStream(out);
            JSONObject object = new JSONObject();
            object.put("gold",wallet.getGold());
            object.put("id",NineGameUtil.makeDeviceToken("gold", "diamond",ctx));
            // Read after openFileOutput has opened the file, so it lies close to the write time
            // that loadWallet later compares against.
            object.put("lastupdatetime",walletFile.lastModified());
            object.put("diamond",wallet.getDiamond());
            SerializedWallet wall = new SerializedWallet();
            wall.setData(object.toString());
            objOut.writeObject(wall);
            objOut.flush();
            out.flush();
            objOut.close();
           
        } catch (FileNotFoundException e) {
            result = false;
            e.printStackTrace();
        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        } catch (JSONException e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }
    
    
    public static void loadWallet(Context ctx){
        boolean result = true;
        SerializedWallet wall = null;
        File walletFile = new File(ctx.getFilesDir().getAbsolutePath() +"/gold.dat");
        
        try {
            FileInputStream in = ctx.openFileInput("gold.dat");
            try {
                ObjectInputStream objIn = new ObjectInputStream(in);
                wall = (SerializedWallet) objIn.readObject();
                objIn.close();
            } finally {
                in.close();
            }
        }catch (StreamCorruptedException e) {
            result = false;
        }catch (OptionalDataException e) {
            e.printStackTrace();
            result = false;
        }catch (FileNotFoundException e) {
            e.printStackTrace();
            result = false;
        }catch (IOException e) {
            e.printStackTrace();
            result = false;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            result = false;
        }
        
        // An unreadable or missing file gives a new player's 100 gold. A readable file that fails
        // the token or time check gives 0 gold and 0 diamonds.
        if((result == true) && (wall != null)){
            parseWallet(wall.getData());
            // a wallet written on another device or a file touched since the last save is reset
            if(!NineGameUtil.makeDeviceToken("gold", "diamond", ctx).equals(userId)){
                wallet = new WalletData();
                wallet.setDiamond(0);
                wallet.setGold(0);
            }else{
                // For example, a stored time of 1000000 and a file time of 1000800 differ by 800
                // ms, which passes. A gap of 1001 ms or more resets the wallet.
                if ( Math.abs( walletFile.lastModified() - lastUpdateTime) < 1001){
                    
                }else{
                    wallet = new WalletData();
                    wallet.setDiamond(0);
                    wallet.setGold(0);
                }
            }
        }else{
            wallet = new WalletData();
            wallet.setDiamond(0);
            wallet.setGold(100);
        }
    }
}
