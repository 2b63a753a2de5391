package com.sollario.timessdk.ui.fragment.reader;

/**
 * The reader of published editions (the template editions that the edition service publishes):
 * the archives and the published edition reader open their editions in it.
 */
public class PublishedTemplateReader extends TemplateReader {
}
