/*
 * Callback contract that receives a query request together with the sorted entries and result info
 * produced for it.
 */
package app.cache;

import app.state.SortedEntry;

import java.util.List;

import query.QueryTask;

import result.ResultInfo;

public interface LoadCallback {
    void deliverResults(QueryTask.Request request, List<SortedEntry> entries, ResultInfo info);
}
