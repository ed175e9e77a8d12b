/*
 * View told when a report succeeds, with chat state and progress hooks.
 */
package cn.brivarix.live.callback2;

public interface ReportView extends ChatStateView, ProgressView {
    void reportSuccess();
}
