package cn.brivarix.live.ui.banner.holder;

/** PageHolder under the name the video-module holders implement. */
public interface Holder<T> extends PageHolder<T> {
}
