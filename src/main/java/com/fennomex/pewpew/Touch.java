package com.fennomex.pewpew;

/**
 * Mutable holder for one touch slot; -1 marks an unused coordinate.
 */
public class Touch{
  public int x;
  public int y;
  public int id;
}
