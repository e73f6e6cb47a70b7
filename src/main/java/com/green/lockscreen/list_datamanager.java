/*
 * Holds one row of the wallpaper list: a title and a drawable resource id for each of two
 * wallpapers, set by the four-argument constructor.
 */
package com.green.lockscreen;

public class list_datamanager {
    String firstname,secname;
    int firstimage;
    int secimage;
    /**
     * Leaves both titles null and both image ids zero.
     */
    public list_datamanager(){

    }
    public list_datamanager(String firstname,int firstimage,String secname,int secimage){
        this.firstname=firstname;
        this.secname=secname;
        this.firstimage=firstimage;
        this.secimage=secimage;
    }

    public int getfirstImage(){

        return firstimage;
    }
    public int getsecImage(){

        return secimage;
    }
    public String getfirstName(){

        return firstname;
    }
    public String getsecName(){

        return secname;
    }
}
