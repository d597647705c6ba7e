/*
 * Holds one poster's deadline, mall name, note, id and two lists of image holders, one for big
 * pictures and one for thumbnails. writeToParcel sends the three text fields as a string array and
 * each image list as its URLs. CREATOR reads them back in the same order and rebuilds new
 * ImageAble objects in a folder named after the deadline. ID is not written, so it is null after a
 * round trip. The Realse methods release the images and drop the lists, while the temp versions
 * release them but keep the lists.
 */
package com.cydalia.brand;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalia.datacenter.ImageAble;
import com.cydalia.util.FileManager;

import java.util.ArrayList;
import java.util.List;

public class PosterDetailInfo implements Parcelable {
    public static final Creator<PosterDetailInfo> CREATOR = new Creator<PosterDetailInfo>() {
        public PosterDetailInfo createFromParcel(Parcel in) {
            PosterDetailInfo mDetailInfo = new PosterDetailInfo();
            // readStringArray fills an array of a given size. The length 3 matches the three
            // fields that writeToParcel writes.
            String[] PosterDetailInfo = new String[3];
            in.readStringArray(PosterDetailInfo);
            List<String> listPicBigsUrl = new ArrayList<>();
            // The big-picture URLs are read before the thumbnails, matching the write order.
            // Swapping the two reads would exchange the lists.
            in.readStringList(listPicBigsUrl);
            List<String> listPicThumbsUrl = new ArrayList<>();
            in.readStringList(listPicThumbsUrl);
            try {
                mDetailInfo.setDeadLine(PosterDetailInfo[0]);
                mDetailInfo.setMallName(PosterDetailInfo[1]);
                mDetailInfo.setNote(PosterDetailInfo[2]);
                // The folder is the external poster images path, then the deadline, then "/".
                // Posters with the same deadline share one folder, and a null deadline gives a
                // folder ending in "null/".
                String dirPath = FileManager.getExPosterImagesPath() + mDetailInfo.getDeadLine() + "/";
                FileManager.mkdir(dirPath);
                List<ImageAble> listImages = new ArrayList<>();
                int size = listPicBigsUrl.size();
                // An empty URL list gives an empty image list, not null. The big pictures pass 0
                // to setImageUrl and the thumbnails pass 2.
                for (int i = 0; i < size; i++) {
                    ImageAble itemImageAble = new ImageAble();
                    itemImageAble.setDirPath(dirPath, FileManager.getInnerImagesPath());
                    itemImageAble.setImageUrl(listPicBigsUrl.get(i), 0, true);
                    listImages.add(itemImageAble);
                }
                mDetailInfo.setPealPicBigs(listImages);
                List<ImageAble> listImages2 = new ArrayList<>();
                size = listPicThumbsUrl.size();
                for (int i2 = 0; i2 < size; i2++) {
                    ImageAble itemImageAble2 = new ImageAble();
                    itemImageAble2.setDirPath(dirPath, FileManager.getInnerImagesPath());
                    itemImageAble2.setImageUrl(listPicThumbsUrl.get(i2), 2, true);
                    listImages2.add(itemImageAble2);
                }
                mDetailInfo.setPealPicThumbs(listImages2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mDetailInfo;
        }

        public PosterDetailInfo[] newArray(int size) {
            return new PosterDetailInfo[size];
        }
    };
    String DeadLine;
    String ID;
    String MallName;
    String Note;
    List<ImageAble> PealPicBigs;
    List<ImageAble> PealPicThumbs;

    public String getID() {
        return this.ID;
    }

    public void setID(String id) {
        this.ID = id;
    }

    public String getDeadLine() {
        return this.DeadLine;
    }

    public void setDeadLine(String deadLine) {
        this.DeadLine = deadLine;
    }

    public String getMallName() {
        return this.MallName;
    }

    public void setMallName(String mallName) {
        this.MallName = mallName;
    }

    public String getNote() {
        return this.Note;
    }

    public void setNote(String note) {
        this.Note = note;
    }

    public List<ImageAble> getPealPicBigs() {
        return this.PealPicBigs;
    }

    public void setPealPicBigs(List<ImageAble> pealPicBigs) {
        this.PealPicBigs = pealPicBigs;
    }

    /**
     * Returns null rather than an empty list when there are no holders. writeToParcel passes that
     * result straight to writeStringList.
     */
    public List<String> getPealPicBigsUrls() {
        if (this.PealPicBigs == null) {
            return null;
        }
        int size = this.PealPicBigs.size();
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            urls.add(this.PealPicBigs.get(i).getImageUrl());
        }
        return urls;
    }

    /**
     * After this call both getPealPicBigs and getPealPicBigsUrls return null. A second call does
     * nothing.
     */
    public void RealsePealPicBigs() {
        if (this.PealPicBigs != null) {
            int size = this.PealPicBigs.size();
            for (int i = 0; i < size; i++) {
                this.PealPicBigs.get(i).Release();
            }
            this.PealPicBigs.clear();
            this.PealPicBigs = null;
        }
    }

    /**
     * Releases each image but keeps the list and its holders, so the URLs can still be read
     * afterward.
     */
    public void tempRealsePealPicBigs() {
        if (this.PealPicBigs != null) {
            int size = this.PealPicBigs.size();
            for (int i = 0; i < size; i++) {
                this.PealPicBigs.get(i).Release();
            }
        }
    }

    public List<ImageAble> getPealPicThumbs() {
        return this.PealPicThumbs;
    }

    public void setPealPicThumbs(List<ImageAble> pealPicThumbs) {
        this.PealPicThumbs = pealPicThumbs;
    }

    public List<String> getPealPicThumbsUrls() {
        if (this.PealPicThumbs == null) {
            return null;
        }
        int size = this.PealPicThumbs.size();
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            urls.add(this.PealPicThumbs.get(i).getImageUrl());
        }
        return urls;
    }

    /**
     * After this call the thumbnail getters return null.
     */
    public void RealsePealPicThumbs() {
        if (this.PealPicThumbs != null) {
            int size = this.PealPicThumbs.size();
            for (int i = 0; i < size; i++) {
                this.PealPicThumbs.get(i).Release();
            }
            this.PealPicThumbs.clear();
            this.PealPicThumbs = null;
        }
    }

    public void tempRealsePealPicThumbs() {
        if (this.PealPicThumbs != null) {
            int size = this.PealPicThumbs.size();
            for (int i = 0; i < size; i++) {
                this.PealPicThumbs.get(i).Release();
            }
        }
    }

    /**
     * Builds a debug string. The URL lists print in list form, or as "null" when absent.
     */
    public String Print() {
        return "PosterDetail: ID=" + getID() + ", Deadline=" + getDeadLine() + ", MallName=" + getMallName() + ", Note=" + getNote() + ", bigpicUrls=" + getPealPicBigsUrls() + ", thumbpicUrls=" + getPealPicThumbsUrls();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the reads in createFromParcel.
        dest.writeStringArray(new String[]{this.DeadLine, this.MallName, this.Note});
        dest.writeStringList(getPealPicBigsUrls());
        dest.writeStringList(getPealPicThumbsUrls());
    }
}
