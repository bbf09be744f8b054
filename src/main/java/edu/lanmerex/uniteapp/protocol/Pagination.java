/*
 * Paging request parameters, defaulting to page 1 with 20 items per page.
 */
package edu.lanmerex.uniteapp.protocol;

import edu.external.activeandroid.Model;

public class Pagination extends Model {

    public int page = 1;

    public int count = 20;

}
