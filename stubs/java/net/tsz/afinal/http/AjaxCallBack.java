// Stand-in for afinal's AjaxCallBack: the callbacks FinalHttp.post calls on the main thread; override what you need.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
