/*
 * Empty class with no fields or methods.
 */
package cn.brivarix.live.bean;

public class FixedViewBundle{
}
