package com.brinora.data.model;

/** A member's photos (request 21): comma-separated file names under PHOTOPATH. */
public class GalleryModel {
    public String RESPONSECODE;
    public String ERRORDESC;
    public String PROFILECREATEDBY;
    public String THUMBBIG;
    public String THUMBSMALL;
    public String PHOTOPATH;
    public GALLERYPROMO GALLERYPROMO;

    /** An upgrade promotion shown over the gallery when SHOWPROMO is "1". */
    public static class GALLERYPROMO {
        public String SHOWPROMO;
        public String IMAGEURL;
        public String BUTTONNAME;
        public String PAYMENTREDIRECTION;
        public String TITLE;
        public String GALABEL;
    }
}
