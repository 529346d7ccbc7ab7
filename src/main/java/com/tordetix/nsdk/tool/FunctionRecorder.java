/*
 * Debug helper that keeps a text file of interface method names seen at runtime, so a name already
 * in the file is not appended again. initRecordFile must run first: it sets the directory under
 * the app's data folder and creates the file. Until then, recordFunName and readRecordedNames only
 * log an error. NSdkLogger.infoAndRecord feeds names into recordFunName. With disabled set to
 * true, as shown, each method returns at once, and readRecordedNames returns an empty set.
 */
package com.tordetix.nsdk.tool;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.Set;

/**
 * 用于调试时，记录接入时所必须调用的方法
 *
 */
public class FunctionRecorder {

    // funName值如：submitGameInfo entergame createrole revleup
    private static  Boolean disabled = true;//记录开关,调试结束打包时要记得关闭。
    /**
     * Stays null until initRecordFile sets it to the app's data folder, which ends in a slash so
     * fileName can be appended directly.
     */
    private static  String dirPath = null;
    private static  String logTag = "NSDKFUNTION";
    private static  String fileName = "nsdkmethods.txt";

    /**
     * 创建记录文件（不存在时）
     */
    public static void initRecordFile(Context context){
        // With the flag as shown, every call returns here and no file is touched.
        if(disabled){
            return;
        }
        if(dirPath==null){
            dirPath = "/data/data/"+context.getPackageName() + "/";
        }
        try {
            File recordFile = new File(dirPath + fileName);
            //判断是否存在此文件？不存在就创建一个
            if (!recordFile.exists()){
                // mkdirs creates the folder path if it is missing, before the empty file is
                // created.
                recordFile.getParentFile().mkdirs();
                recordFile.createNewFile();
            }
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * 将尚未记录的接口方法名追加到记录文件中
     */
    public static void recordFunName(String data,String funName) {

        if(disabled){
            return;
        }

        try {
            // Read before submitGameInfo is classified, so the choice of sub-event name can depend
            // on what the file already holds.
            Set<String> funs = readRecordedNames();

            if(funName.contains("submitGameInfo")){
                String dataType = "";
                // Takes the first character after the "dataType":" key in the JSON text. For data
                // containing "dataType":"2", the name becomes submitGameInfo|createrole when the
                // set has no plain createrole entry.
                String[] split = data.split("\"dataType\":\"");
                if(split.length>1){
                    dataType = split[1].substring(0,1);
                }
                if("1".equals(dataType)){
                    if (!funs.contains("entergame")){
                        funName = "submitGameInfo|entergame";
                    }
                }
                if("2".equals(dataType)){
                    if (!funs.contains("createrole")){
                        funName = "submitGameInfo|createrole";
                    }
                }
                if("3".equals(dataType)){
                    if (!funs.contains("revleup")){
                        funName = "submitGameInfo|revleup";
                    }
                }
            }


            Log.i(logTag, "funName[" + funName + "] ");

            // A name already in the set, including a submitGameInfo|... form, stops here, so each
            // name is written once.
            if (funs != null && funs.contains(funName)) {
                Log.i(logTag, "has record funName[" + funName + "] already");
                return;
            }

            if(dirPath != null){
                File recordFile = new File (dirPath+fileName);
                if (recordFile.exists()){
                    String writeStr = "";

                    // Names set by the submitGameInfo branch contain a pipe and are written with
                    // their data on the following line. readRecordedNames later skips that data
                    // line because it contains dataType.
                    if(funName.contains("|")){
                        writeStr = funName +"\n\r"+data+"\n\r";
                    }else {
                        writeStr = funName+"\n\r";
                    }

                    Log.i(logTag, "writeStr[" + writeStr + "] ");

                    // Mode rwd writes content to the device synchronously, and seeking to the
                    // current length appends after the existing lines.
                    RandomAccessFile rf = new RandomAccessFile(recordFile,"rwd");
                    rf.seek(recordFile.length());
                    rf.write(writeStr.getBytes());
                    rf.close();

                }else {
                    Log.e(logTag, "please create[" + fileName + "] file first");
                }
            }else {
                Log.e(logTag, "please create[" + fileName + "] file first");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取记录中的接口名 funName值如：submitGameInfo entergame createrole revleup
     * @return 已记录的接口名；未开启记录、记录文件不存在或读取失败时为空集合
     */
    public static Set<String> readRecordedNames(){
        if(disabled){
            return new HashSet<>();
        }

        try {
            String tip = "please create[" + fileName + "] file first";
            if(dirPath != null){
                File recordFile = new File (dirPath+fileName);
                if (recordFile.exists()){
                    Set<String> funNames = new HashSet<>();
                    InputStreamReader isr = null;
                    BufferedReader br = null;
                    String line = null;

                    isr = new InputStreamReader(new FileInputStream(recordFile));
                    br = new BufferedReader(isr);
                    // Each remaining line becomes a set entry. Because readLine ends a line at \n
                    // and again at \r, each \n\r separator also yields an empty-string entry.
                    while ((line = br.readLine()) != null) {
                        if(line.contains("dataType")){
                            continue;
                        }
                        funNames.add(line);
                    }
                    br.close();
                    Log.i(logTag, "funs size[" + funNames.size() + "] ");
                    for(String funName:funNames) {
                        Log.i(logTag, "record funNames[" + funName + "] ");
                    }
                    return funNames;

                }else {
                    Log.e(logTag, tip);
                }
            }else {
                Log.e(logTag, tip);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when the directory is unset, the file is missing or reading fails.
        return new HashSet<>();
    }
}
