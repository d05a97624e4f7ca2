; No semantic constraints.
