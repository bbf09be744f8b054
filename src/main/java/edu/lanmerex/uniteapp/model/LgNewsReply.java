package edu.lanmerex.uniteapp.model;

/**
 * One reply in a page of a news item's replies (NewsService); its fields are read by nobody here,
 * so it declares none.
 */
public class LgNewsReply {
}
