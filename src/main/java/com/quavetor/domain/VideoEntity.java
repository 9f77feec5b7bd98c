/*
 * Plain data holder for one video's identifier, title, file path, duration and size.
 */
package com.quavetor.domain;

public class VideoEntity
{
    public int ID;
    public String title;
    public String filePath;
    public int duration;
    public int size;
}
