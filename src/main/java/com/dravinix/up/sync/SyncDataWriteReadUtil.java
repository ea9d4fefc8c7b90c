/*
 * Keeps pending sync items as serialized files on external storage and reads them back. Each write
 * stores one object in a file named by its uuid through FileUtil.saveObjectToSD, so writing an
 * item again reuses its file name. Each read lists a folder resolved by SDCardUtil.getFilePath and
 * either deserializes its entries or returns their names.
 */
package com.dravinix.up.sync;

import com.dravinix.up.common.utils.model.FileUtil;
import com.dravinix.up.common.utils.model.SDCardUtil;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.CardMemory;
import com.dravinix.up.greendao.entity.PackageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SyncDataWriteReadUtil {

    public static void syncPackageData(String firstFloderName, PackageBean packageBean) {
        FileUtil.saveObjectToSD(firstFloderName, packageBean.getPuuid(), packageBean);
    }

    public static void syncCardData(String firstFloderName, Card card) {
        // Cards are stored one level deeper, under a subfolder named by their puuid, so
        // syncReadCardFlies must be given folder + "/" + puuid to read them. syncCardAction below
        // stores cards flat, keyed only by cuuid.
        FileUtil.saveObjectToSD(firstFloderName + "/" + card.getPuuid(), card.getCuuid(), card);
    }

    public static void syncCardAction(String firstFloderName, Card card) {
        FileUtil.saveObjectToSD(firstFloderName, card.getCuuid(), card);
    }


    public static void syncCardMemory(String firstFloderName, CardMemory cardMemory) {
        FileUtil.saveObjectToSD(firstFloderName, cardMemory.getCuuid(), cardMemory);
    }

    public static void syncImage(String imageName) {
        // The image name is both file name and content: the "sync_image" folder acts as a queue of
        // names, read by SyncImageService and emptied one entry per successful upload.
        FileUtil.saveStringToSD("sync_image", imageName, imageName);
    }

    public static List<PackageBean> syncReadPackageFlies(String firstFloderName) {
        List<PackageBean> packageBeanList = new ArrayList<>();
        File readFile;
        // A missing folder makes listFiles return null, giving an empty list. Every file must hold
        // a PackageBean or the cast fails; the order follows listFiles and is not sorted.
        String filePath = SDCardUtil.getFilePath(firstFloderName);
        File fd = new File(filePath);
        File[] list = fd.listFiles();
        if (list != null && list.length > 0) {
            for (int i = 0; i < list.length; i++) {
                readFile = list[i];
                PackageBean data = (PackageBean) FileUtil.readObjectFormSD(readFile);
                packageBeanList.add(data);
            }
        }
        return packageBeanList;
    }

    public static List<Card> syncReadCardFlies(String firstFloderName) {
        List<Card> cardList = new ArrayList<>();
        File readFile;
        String filePath = SDCardUtil.getFilePath(firstFloderName);
        File fd = new File(filePath);
        File[] list = fd.listFiles();
        if (list != null && list.length > 0) {
            for (int i = 0; i < list.length; i++) {
                readFile = list[i];
                Card data = (Card) FileUtil.readObjectFormSD(readFile);
                cardList.add(data);
            }
        }
        return cardList;
    }

    public static List<String> syncReadFolder(String firstFloderName) {
        // Returns the names of all entries, files or folders, without reading them; for a card
        // folder written by syncCardData these are the puuids.
        List<String> nameList = new ArrayList<>();
        File readFolder;
        String folderPath = SDCardUtil.getFilePath(firstFloderName);
        File fd = new File(folderPath);
        File[] list = fd.listFiles();
        if (list != null && list.length > 0) {
            for (int i = 0; i < list.length; i++) {
                readFolder = list[i];
                nameList.add(readFolder.getName());
            }
        }
        return nameList;
    }

    public static List<CardMemory> syncReadCardMemoryFlies(String firstFloderName) {
        List<CardMemory> cardList = new ArrayList<>();
        File readFile;
        String filePath = SDCardUtil.getFilePath(firstFloderName);
        File fd = new File(filePath);
        File[] list = fd.listFiles();
        if (list != null && list.length > 0) {
            for (int i = 0; i < list.length; i++) {
                readFile = list[i];
                CardMemory data = (CardMemory) FileUtil.readObjectFormSD(readFile);
                cardList.add(data);
            }
        }
        return cardList;
    }

}
